/*
 * Stand-in for the Epson ePOS2 SDK: told when the printer has finished a job sent to it.
 */
package com.epson.epos2.printer;

public interface ReceiveListener
{
   void onPtrReceive(Printer printer, int code, PrinterStatusInfo status, String printJobId);
}
