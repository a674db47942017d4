/*
 * Stand-in for the Star Micronics StarIO SDK: thrown when a printer port can't be used.
 */
package com.starmicronics.stario;

public class StarIOPortException extends Exception
{
   public StarIOPortException(String message)
   {
      super(message);
   }
}
