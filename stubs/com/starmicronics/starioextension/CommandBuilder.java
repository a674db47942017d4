/*
 * Stand-in for the Star Micronics StarIO extension SDK: a command builder that records each
 * command as a plain record (own format: a tag byte, then its data).
 */
package com.starmicronics.starioextension;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

class CommandBuilder implements ICommandBuilder
{
   private final StarIoExt.Emulation emulation;
   private final ByteArrayOutputStream out = new ByteArrayOutputStream();

   CommandBuilder(StarIoExt.Emulation emulation)
   {
      this.emulation = emulation;
   }

   private void record(char tag, String data)
   {
      out.write(tag);
      byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
      out.write(bytes, 0, bytes.length);
      out.write('\n');
   }

   @Override
   public void beginDocument()
   {
      record('B', emulation.name());
   }

   @Override
   public void endDocument()
   {
      record('E', "");
   }

   /**
    * Ignores diffusion, which the SDK uses when converting the image to print commands.
    */
   @Override
   public void appendBitmap(Bitmap bitmap, boolean diffusion)
   {
      if (bitmap != null)
      {
         record('I', bitmap.getWidth() + "x" + bitmap.getHeight());
      }
   }

   /**
    * Ignores width, height, hri and position, which the SDK encodes into the barcode command.
    */
   @Override
   public void appendBarcodeWithAlignment(byte[] data, BarcodeSymbology symbology,
                                          BarcodeWidth width, int height, boolean hri,
                                          AlignmentPosition position)
   {
      record('C', symbology.name() + ":" + new String(data, StandardCharsets.UTF_8));
   }

   @Override
   public void appendCutPaper(CutPaperAction action)
   {
      record('X', action.name());
   }

   @Override
   public void appendPeripheral(PeripheralChannel channel)
   {
      record('P', channel.name());
   }

   @Override
   public byte[] getCommands()
   {
      return out.toByteArray();
   }
}
