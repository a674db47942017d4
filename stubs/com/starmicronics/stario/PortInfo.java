/*
 * Stand-in for the Star Micronics StarIO SDK (not served by any public Maven repository): a
 * printer port found by StarIOPort.searchPrinter. Only what the app calls.
 */
package com.starmicronics.stario;

public class PortInfo
{
   private final String portName;
   public PortInfo(String portName)
   {
      this.portName = portName;
   }

   /** The interface prefix and the device name, for example "BT:Star Micronics". */
   public String getPortName()
   {
      return portName;
   }
}
