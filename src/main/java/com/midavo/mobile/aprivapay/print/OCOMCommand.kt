/*
 * Keeps raw printer command byte sequences in one internal singleton, each stored in a var as a
 * fixed byte array. Callers read these arrays to send them. Both the properties and the arrays are
 * mutable and shared, so replacing a property or writing an element changes what every later
 * reader gets.
 */
package com.midavo.mobile.aprivapay.print

internal object OCOMCommand {
    /**
     * Each property is its own array literal, created once when the object first initializes.
     */
    var initPrinter = byteArrayOf(0x1B, 0x40)
    var lineFeed = byteArrayOf(0x0A)
    var feedAndPrint = byteArrayOf(0x1B, 0x4A, 0x00)
    var feedLines = byteArrayOf(0x1B, 0x64, 0x00)
    var statusRequest = byteArrayOf(0x1F, 0x11, 0x04)
    var backFeed = byteArrayOf(0x1B, 0x42, 0x00, 0x00)
    var cutPaper = byteArrayOf(0x1D, 0x56, 0x00)
    var cutPaperPartial = byteArrayOf(0x1D, 0x56, 0x42, 0x00)
    var fullCut = byteArrayOf(0x1B, 0x69)
    var partialCut = byteArrayOf(0x1B, 0x6D)
    var charSpacing = byteArrayOf(0x1B, 0x20, 0x00)
    var printMode = byteArrayOf(0x1B, 0x21, 0x00)
    var characterSize = byteArrayOf(0x1D, 0x21, 0x00)
    var reverseMode = byteArrayOf(0x1D, 0x42, 0x00)
    var rotation90 = byteArrayOf(0x1B, 0x56, 0x00)
    var fontSelect = byteArrayOf(0x1B, 0x4D, 0x00)
    var boldOn = byteArrayOf(0x1B, 0x47, 0x00)
    var emphasisOn = byteArrayOf(0x1B, 0x45, 0x00)
    var upsideDown = byteArrayOf(0x1B, 0x7B, 0x00)
    var underlineMode = byteArrayOf(0x1B, 0x2D, 0x00)
    var chineseModeOff = byteArrayOf(0x1C, 0x2E)
    var chineseModeOn = byteArrayOf(0x1C, 0x26)
    var chineseCharSize = byteArrayOf(0x1C, 0x21, 0x00)
    var chineseUnderline = byteArrayOf(0x1C, 0x2D, 0x00)
    var chineseSpacing = byteArrayOf(0x1C, 0x53, 0x00, 0x00)
    var codePage = byteArrayOf(0x1B, 0x74, 0x00)
    var lineSpacingDefault = byteArrayOf(0x1B, 0x32)
    var lineSpacing = byteArrayOf(0x1B, 0x33, 0x00)
    var justify = byteArrayOf(0x1B, 0x61, 0x00)
    var leftMargin = byteArrayOf(0x1D, 0x4C, 0x00, 0x00)
    var absolutePosition = byteArrayOf(0x1B, 0x24, 0x00, 0x00)
    var relativePosition = byteArrayOf(0x1B, 0x5C, 0x00, 0x00)
    var printWidth = byteArrayOf(0x1D, 0x57, 0x00, 0x00)
    var statusQueryDle = byteArrayOf(0x10, 0x04, 0x00)
    var printerStatusExt = byteArrayOf(0x10, 0x14, 0x00, 0x00, 0x00)
    var cancelPrint = byteArrayOf(0x1B, 0x46, 0x00, 0x00, 0x00)
    var hriPosition = byteArrayOf(0x1D, 0x48, 0x00)
    /**
     * 0xA2 is beyond Byte's range of -128..127, so the Int literal needs toByte(), which stores it
     * as -94. Every other literal here fits and needs no conversion.
     */
    var barcodeHeight = byteArrayOf(0x1D, 0x68, 0xA2.toByte())
    var barcodeWidth = byteArrayOf(0x1D, 0x77, 0x00)
    var hriFont = byteArrayOf(0x1D, 0x66, 0x00)
    var qrCodeModel = byteArrayOf(0x1D, 0x78, 0x00)
    var printBarcode = byteArrayOf(0x1D, 0x6B, 0x41, 0x0C)
    /**
     * At seven bytes this is the longest entry. Like the rest, it changes only by editing the
     * literal here or by reassigning the var at run time.
     */
    var setupCommand = byteArrayOf(0x1B, 0x5A, 0x03, 0x03, 0x08, 0x00, 0x00)
}
