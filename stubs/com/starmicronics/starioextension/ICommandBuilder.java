/*
 * Stand-in for the Star Micronics StarIO extension SDK: builds the bytes of a print job. Only
 * what the app calls.
 */
package com.starmicronics.starioextension;

import android.graphics.Bitmap;

public interface ICommandBuilder
{
   enum BarcodeSymbology { UPCA }

   enum BarcodeWidth { Mode2 }

   enum AlignmentPosition { Center }

   enum CutPaperAction { FullCut }

   enum PeripheralChannel { No1 }

   void beginDocument();

   void endDocument();

   void appendBitmap(Bitmap bitmap, boolean diffusion);

   void appendBarcodeWithAlignment(byte[] data, BarcodeSymbology symbology, BarcodeWidth width,
                                   int height, boolean hri, AlignmentPosition position);

   void appendCutPaper(CutPaperAction action);

   void appendPeripheral(PeripheralChannel channel);

   byte[] getCommands();
}
