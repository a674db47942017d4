/*
 * Stand-in for the Star Micronics StarIO SDK: the state a printer reports.
 */
package com.starmicronics.stario;

public class StarPrinterStatus
{
   public boolean offline;
   public boolean coverOpen;
   public boolean receiptPaperEmpty;
}
