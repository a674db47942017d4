/*
 * Stand-in for the Epson ePOS2 SDK: the printer status reported with a finished job.
 */
package com.epson.epos2.printer;

public class PrinterStatusInfo
{
   private final int errorStatus;

   public PrinterStatusInfo(int errorStatus)
   {
      this.errorStatus = errorStatus;
   }

   public int getErrorStatus()
   {
      return errorStatus;
   }
}
