package com.pax.gl.extprinter.entity;

/* Stand-in for the external-printer library's EAlign values (the library is not served). */
public enum EAlign {
    LEFT,
    CENTER,
    RIGHT
}
