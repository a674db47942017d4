/*
 * Stand-in for the Star Micronics StarIO extension SDK (not served by any public Maven
 * repository): makes the command builder for a printer emulation. Only what the app calls.
 */
package com.starmicronics.starioextension;

public class StarIoExt
{
   public enum Emulation
   {
      None, StarPRNT, StarPRNTL, StarLine, StarGraphic, EscPos, EscPosMobile, StarDotImpact
   }

   private StarIoExt()
   {
   }

   public static ICommandBuilder createCommandBuilder(Emulation emulation)
   {
      return new CommandBuilder(emulation);
   }
}
