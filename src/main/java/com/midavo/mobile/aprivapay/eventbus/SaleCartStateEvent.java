/*
 * Immutable event holding one boolean, copied unchanged from the constructor argument.
 */
package com.midavo.mobile.aprivapay.eventbus;

public class SaleCartStateEvent
{
   public final boolean active;

   public SaleCartStateEvent(boolean isEmpty)
   {
     this.active = isEmpty;
   }
}
