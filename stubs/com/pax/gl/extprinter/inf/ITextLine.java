package com.pax.gl.extprinter.inf;

import com.pax.gl.extprinter.entity.EAlign;
import com.pax.gl.extprinter.entity.EAsciiFontSize;
import com.pax.gl.extprinter.entity.EChineseFontSize;

import java.util.List;

/* Stand-in for the external-printer library's text line (the library is not served): units of text side by side. */
public interface ITextLine extends ILine {

    /** One piece of text with its size, alignment, style and share (weight) of the width. */
    interface ITextUnit {
        String getText();

        ITextUnit setText(String text);

        EAsciiFontSize getAsciiSize();

        ITextUnit setAsciiSize(EAsciiFontSize size);

        EChineseFontSize getChineseSize();

        ITextUnit setChineseSize(EChineseFontSize size);

        EAlign getAlign();

        ITextUnit setAlign(EAlign align);

        Integer getStyle();

        ITextUnit setStyle(Integer style);

        Integer getScaleWidth();

        ITextUnit setScaleWidth(Integer scale);

        Integer getScaleHeight();

        ITextUnit setScaleHeight(Integer scale);

        Integer getCharSpacing();

        ITextUnit setCharSpacing(Integer spacing);

        Integer getWeight();

        ITextUnit setWeight(Integer weight);
    }

    ITextLine addUnit(ITextUnit unit);

    ITextLine addUnit(String text, Integer weight);

    ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, Integer weight);

    ITextLine addUnit(String text, EAlign align, Integer weight);

    ITextLine addUnit(String text, EAlign align, Integer style, Integer weight);

    ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, EAlign align, Integer weight);

    ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, EAlign align, Integer style,
                      Integer weight);

    ITextLine addUnit(String text, EAlign align, Integer style, Integer scaleWidth, Integer scaleHeight, Integer weight);

    ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, EAlign align, Integer style,
                      Integer scaleWidth, Integer scaleHeight, Integer weight);

    ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, EAlign align, Integer style,
                      Integer scaleWidth, Integer scaleHeight, Integer charSpacing, Integer weight);

    ITextUnit createUnit();

    Integer getLineSpacing();

    List<ITextUnit> getUnitList();

    ITextLine setLineSpacing(Integer lineSpacing);
}
