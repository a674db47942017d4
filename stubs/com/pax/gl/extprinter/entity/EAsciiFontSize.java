package com.pax.gl.extprinter.entity;

/* Stand-in for the external-printer library's EAsciiFontSize values (the library is not served). */
public enum EAsciiFontSize {
    ASCII_FONT_8X16,
    ASCII_FONT_12X24,
    ASCII_FONT_16X24,
    ASCII_FONT_16X32,
    ASCII_FONT_24X48
}
