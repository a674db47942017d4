/*
 * Immutable event object holding one integer key code, set at construction.
 */
package com.midavo.mobile.aprivapay.eventbus;

public class KeyCodeEvent
{
   public final int keyCode;

   public KeyCodeEvent(int keyCode)
   {
      this.keyCode = keyCode;
   }
}
