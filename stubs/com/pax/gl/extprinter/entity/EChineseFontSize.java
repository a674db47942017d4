package com.pax.gl.extprinter.entity;

/* Stand-in for the external-printer library's EChineseFontSize values (the library is not served). */
public enum EChineseFontSize {
    CHINESE_FONT_16X16,
    CHINESE_FONT_24X24,
    CHINESE_FONT_32X32,
    CHINESE_FONT_48X48
}
