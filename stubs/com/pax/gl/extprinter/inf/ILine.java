package com.pax.gl.extprinter.inf;

/* Stand-in for the external-printer library's line contract (the library is not served): one printable line. */
public interface ILine {
}
