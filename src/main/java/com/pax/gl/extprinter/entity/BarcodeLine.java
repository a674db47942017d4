/*
 * Describes one barcode to print: its content, symbology, module width, height and alignment.
 * Every constructor first loads defaults and then applies the given arguments through the setters.
 * Every setter but setBarcode ignores null, so any null argument leaves the default in place.
 * Setters return this, so calls can be chained.
 */
package com.pax.gl.extprinter.entity;

import com.pax.gl.extprinter.inf.ILine;

/**
 * 条码类型
 */
public class BarcodeLine implements ILine {
    private String barcode;
    private EBarCodeType barCodeType;
    private Integer width, height, hriPosition;
    private EAlign align;

    /**
     * 构造方法
     *
     * @param barcode 条码内容
     */
    public BarcodeLine(String barcode) {
        initDefaults();
        setBarcode(barcode);
    }

    /**
     * 构造方法
     *
     * @param barcode     条码内容
     * @param barCodeType 条码类型
     */
    public BarcodeLine(String barcode, EBarCodeType barCodeType) {
        initDefaults();
        setBarcode(barcode);
        setBarCodeType(barCodeType);
    }

    /**
     * 构造方法
     *
     * @param barcode 条码内容
     * @param align   条码对齐方式
     */
    public BarcodeLine(String barcode, EAlign align) {
        initDefaults();
        setBarcode(barcode);
        setAlign(align);
    }

    /**
     * 构造方法
     *
     * @param barcode     条码内容
     * @param barCodeType 条码类型
     * @param align       条码对齐方式
     */
    public BarcodeLine(String barcode, EBarCodeType barCodeType, EAlign align) {
        initDefaults();
        setBarcode(barcode);
        setBarCodeType(barCodeType);
        setAlign(align);
    }

    /**
     * 构造方法
     *
     * @param barcode     条码内容
     * @param barCodeType 条码类型
     * @param align       条码对齐方式
     * @param width       条码宽度
     * @param height      条码高度
     */
    public BarcodeLine(String barcode, EBarCodeType barCodeType, EAlign align, Integer width, Integer height) {
        // initDefaults must run before the setters, or it would overwrite what they set; for
        // example new BarcodeLine("123", null, EAlign.LEFT, null, 80) ends with type UPC_A, align
        // LEFT, width 2 and height 80.
        initDefaults();
        setBarcode(barcode);
        setBarCodeType(barCodeType);
        setAlign(align);
        setWidth(width);
        setHeight(height);
    }

    /**
     * Defaults are UPC_A, width 2, height 162, centred and no content; the constructors rely on
     * these for every argument left null.
     */
    private void initDefaults() {
        barcode = null;//条码内容
        barCodeType = EBarCodeType.UPC_A;//条码类型
        width = 2;//条码宽度
        height = 162;//条码高度
        align = EAlign.CENTER;//条码对齐方式
        hriPosition = 0;
    }

    public EAlign getAlign() {
        return align;
    }

    public EBarCodeType getBarCodeType() {
        return barCodeType;
    }

    public String getBarcode() {
        return barcode;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getWidth() {
        return width;
    }

    /**
     * A null align keeps the current alignment rather than clearing it.
     */
    public BarcodeLine setAlign(EAlign align) {
        if (null != align)
            this.align = align;

        return this;
    }

    public BarcodeLine setBarCodeType(EBarCodeType barCodeType) {
        if (null != barCodeType)
            this.barCodeType = barCodeType;

        return this;
    }

    /**
     * Unlike the other setters, this stores null as given, so a null content replaces any earlier
     * value.
     */
    public BarcodeLine setBarcode(String barcode) {
        this.barcode = barcode;
        return this;
    }

    public BarcodeLine setHeight(Integer height) {
        if (null != height)
            this.height = height;

        return this;
    }

    public BarcodeLine setWidth(Integer width) {
        if (null != width)
            this.width = width;

        return this;
    }
}
