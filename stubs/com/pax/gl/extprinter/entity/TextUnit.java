package com.pax.gl.extprinter.entity;

import com.pax.gl.extprinter.inf.ITextLine;

/* Stand-in for the external-printer library's text unit (the library is not served). */
public class TextUnit implements ITextLine.ITextUnit {
    private String text = "";
    private EAsciiFontSize asciiSize = EAsciiFontSize.ASCII_FONT_12X24;
    private EChineseFontSize chineseSize = EChineseFontSize.CHINESE_FONT_24X24;
    private EAlign align = EAlign.LEFT;
    private Integer style = 0;
    private Integer scaleWidth = 1;
    private Integer scaleHeight = 1;
    private Integer charSpacing = 0;
    private Integer weight = 1;

    @Override
    public String getText() {
        return text;
    }

    @Override
    public ITextLine.ITextUnit setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    public EAsciiFontSize getAsciiSize() {
        return asciiSize;
    }

    @Override
    public ITextLine.ITextUnit setAsciiSize(EAsciiFontSize size) {
        this.asciiSize = size;
        return this;
    }

    @Override
    public EChineseFontSize getChineseSize() {
        return chineseSize;
    }

    @Override
    public ITextLine.ITextUnit setChineseSize(EChineseFontSize size) {
        this.chineseSize = size;
        return this;
    }

    @Override
    public EAlign getAlign() {
        return align;
    }

    @Override
    public ITextLine.ITextUnit setAlign(EAlign align) {
        this.align = align;
        return this;
    }

    @Override
    public Integer getStyle() {
        return style;
    }

    @Override
    public ITextLine.ITextUnit setStyle(Integer style) {
        this.style = style;
        return this;
    }

    @Override
    public Integer getScaleWidth() {
        return scaleWidth;
    }

    @Override
    public ITextLine.ITextUnit setScaleWidth(Integer scale) {
        this.scaleWidth = scale;
        return this;
    }

    @Override
    public Integer getScaleHeight() {
        return scaleHeight;
    }

    @Override
    public ITextLine.ITextUnit setScaleHeight(Integer scale) {
        this.scaleHeight = scale;
        return this;
    }

    @Override
    public Integer getCharSpacing() {
        return charSpacing;
    }

    @Override
    public ITextLine.ITextUnit setCharSpacing(Integer spacing) {
        this.charSpacing = spacing;
        return this;
    }

    @Override
    public Integer getWeight() {
        return weight;
    }

    @Override
    public ITextLine.ITextUnit setWeight(Integer weight) {
        this.weight = weight;
        return this;
    }
}
