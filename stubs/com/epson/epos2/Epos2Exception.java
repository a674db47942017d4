/*
 * Stand-in for the Epson ePOS2 SDK (not served by any public Maven repository): the exception a
 * printer call throws. Only what the app calls.
 */
package com.epson.epos2;

public class Epos2Exception extends Exception
{
   private final int errorStatus;

   public Epos2Exception(int errorStatus)
   {
      super("Epos2 error " + errorStatus);
      this.errorStatus = errorStatus;
   }

   public int getErrorStatus()
   {
      return errorStatus;
   }
}
