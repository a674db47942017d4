/*
 * Describes one image to print and its alignment, which defaults to centred. setAlign ignores
 * null, so a null align passed to the constructor keeps CENTER, while setBitmap stores whatever it
 * is given, null included; both return this for chaining.
 */
package com.pax.gl.extprinter.entity;

import android.graphics.Bitmap;

import com.pax.gl.extprinter.inf.ILine;

/**
 * 图片类型
 */
public class BitmapLine implements ILine {
    private Bitmap bitmap;
    private EAlign align;

    /**
     * 构造方法
     *
     * @param bitmap 待打印图片
     */
    public BitmapLine(Bitmap bitmap) {
        initDefaults();
        setBitmap(bitmap);
    }

    /**
     * 构造方法
     *
     * @param bitmap 待打印图片
     * @param align  对齐方式
     */
    public BitmapLine(Bitmap bitmap, EAlign align) {
        // Defaults are set first so that the setAlign call below can override CENTER.
        initDefaults();
        setBitmap(bitmap);
        setAlign(align);
    }

    /**
     * 初始化方法
     */
    private void initDefaults() {
        align = EAlign.CENTER; //对齐方式
        bitmap = null; //图片
    }

    public EAlign getAlign() {
        return align;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public BitmapLine setAlign(EAlign align) {
        if (null != align)
            this.align = align;

        return this;
    }

    public BitmapLine setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }
}
