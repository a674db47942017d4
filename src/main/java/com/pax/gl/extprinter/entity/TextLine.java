/*
 * Builds one printed text row as an ordered list of text units plus a line spacing that defaults
 * to 30. Each addUnit overload either appends a ready unit or creates a TextUnit, copies the given
 * attributes onto it through its setters and appends it, so units keep the order of the calls.
 * Every addUnit returns this, letting a row be built in one chained expression; each constructor
 * creates the list, so a TextLine can take units as soon as it exists.
 */
package com.pax.gl.extprinter.entity;

import com.pax.gl.extprinter.inf.ITextLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字类型
 */
public class TextLine implements ITextLine {
    /**
     * Owned by this line and handed out as is by getUnitList, so changes a caller makes to the
     * returned list change this line's content.
     */
    private List<ITextUnit> unitList;
    private Integer lineSpacing;

    /**
     * The only overload that checks for null: a null unit is skipped and the line is returned
     * unchanged.
     */
    @Override
    public ITextLine addUnit(ITextUnit unit) {
        if (null != unit) {
            unitList.add(unit);
        }
        return this;
    }

    @Override
    public ITextLine addUnit(String text, Integer weight) {
        // Fields not passed here are left at whatever a new TextUnit starts with.
        ITextUnit unit = new TextUnit();
        unit.setText(text);
        unit.setWeight(weight);
        unitList.add(unit);
        return this;
    }

    public TextLine() {
        initDefaults();
        unitList = new ArrayList<ITextUnit>();
    }

    /**
     * A null lineSpacing keeps the default 30 because setLineSpacing ignores null; new
     * TextLine(12) gives spacing 12.
     */
    public TextLine(Integer lineSpacing) {
        initDefaults();
        setLineSpacing(lineSpacing);
        unitList = new ArrayList<ITextUnit>();
    }

    @Override
    public ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, Integer weight) {
        ITextUnit unit = new TextUnit();
        unit.setText(text);
        unit.setAsciiSize(asciiSize);
        unit.setChineseSize(chineseSize);
        unit.setWeight(weight);
        unitList.add(unit);
        return this;
    }

    @Override
    public ITextLine addUnit(String text, EAlign align, Integer weight) {
        ITextUnit unit = new TextUnit();
        unit.setText(text);
        unit.setAlign(align);
        unit.setWeight(weight);
        unitList.add(unit);
        return this;
    }

    @Override
    public ITextLine addUnit(String text, EAlign align, Integer style, Integer weight) {
        ITextUnit unit = new TextUnit();
        unit.setText(text);
        unit.setAlign(align);
        unit.setStyle(style);
        unit.setWeight(weight);
        unitList.add(unit);
        return this;
    }

    @Override
    public ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, EAlign align, Integer weight) {
        ITextUnit unit = new TextUnit();
        unit.setText(text);
        unit.setAsciiSize(asciiSize);
        unit.setChineseSize(chineseSize);
        unit.setAlign(align);
        unit.setWeight(weight);
        unitList.add(unit);
        return this;
    }

    @Override
    public ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, EAlign align, Integer style, Integer weight) {
        ITextUnit unit = new TextUnit();
        unit.setText(text);
        unit.setAsciiSize(asciiSize);
        unit.setChineseSize(chineseSize);
        unit.setAlign(align);
        unit.setWeight(weight);
        unit.setStyle(style);
        unitList.add(unit);
        return this;
    }

    /**
     * Like the fuller overloads but without font sizes, so the unit keeps TextUnit's own sizes
     * while taking the given scale values.
     */
    @Override
    public ITextLine addUnit(String text, EAlign align, Integer style, Integer scaleWidth, Integer scaleHeight, Integer weight) {
        ITextUnit unit = new TextUnit();
        unit.setText(text);
        unit.setAlign(align);
        unit.setStyle(style);
        unit.setWeight(weight);
        unit.setScaleHeight(scaleHeight);
        unit.setScaleWidth(scaleWidth);
        unitList.add(unit);
        return this;
    }

    @Override
    public ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, EAlign align, Integer style, Integer scaleWidth, Integer scaleHeight, Integer weight) {
        ITextUnit unit = new TextUnit();
        unit.setText(text);
        unit.setAsciiSize(asciiSize);
        unit.setChineseSize(chineseSize);
        unit.setAlign(align);
        unit.setStyle(style);
        unit.setWeight(weight);
        unit.setScaleHeight(scaleHeight);
        unit.setScaleWidth(scaleWidth);
        unitList.add(unit);
        return this;
    }

    @Override
    public ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, EAlign align, Integer style, Integer scaleWidth, Integer scaleHeight, Integer charSpacing, Integer weight) {
        ITextUnit unit = new TextUnit();
        unit.setText(text);
        unit.setAsciiSize(asciiSize);
        unit.setChineseSize(chineseSize);
        unit.setAlign(align);
        unit.setStyle(style);
        unit.setWeight(weight);
        unit.setScaleHeight(scaleHeight);
        unit.setScaleWidth(scaleWidth);
        unit.setCharSpacing(charSpacing);
        unitList.add(unit);
        return this;
    }

    /**
     * Only spacing gets a default here; unit fields are left to each TextUnit.
     */
    private void initDefaults() {
        lineSpacing = 30;//行间隔
    }

    /**
     * Returns a new unit without adding it; the caller fills it in and passes it to
     * addUnit(ITextUnit) to put it on the line.
     */
    @Override
    public ITextUnit createUnit() {
        return new TextUnit();
    }

    @Override
    public Integer getLineSpacing() {
        return lineSpacing;
    }

    @Override
    public List<ITextUnit> getUnitList() {
        return unitList;
    }

    /**
     * Null is ignored, so the current spacing stays; returns this for chaining.
     */
    @Override
    public ITextLine setLineSpacing(Integer lineSpacing) {
        if (null != lineSpacing)
            this.lineSpacing = lineSpacing;
        return this;
    }
}
