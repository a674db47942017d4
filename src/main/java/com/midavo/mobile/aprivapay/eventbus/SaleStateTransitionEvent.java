package com.midavo.mobile.aprivapay.eventbus;

import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates;

/**
 * Represents an event dedicated for when a sale's transition is changed.
 *
 */
public class SaleStateTransitionEvent
{
   /**
    * The state being transitioned to or from.
    */
   private final SaleFlowStates.State to;

   /**
    * The state being transitioned from.
    */
   private final SaleFlowStates.State from;

   /**
    * Instantiates this instance.
    *
    * @param to Transitioning to this state.
    * @param from Transitioning from this state.
    */
   private SaleStateTransitionEvent(SaleFlowStates.State to, SaleFlowStates.State from)
   {
      // The order of the arguments here and in post() is to and then from, the reverse of the
      // javadoc in post().
      this.from = from;
      this.to = to;
   }

   /**
    * Sends a new instance of {@link SaleStateTransitionEvent} to all registered for the bus.
    *
    * @param from {@link SaleFlowStates.State}
    * @param to {@link SaleFlowStates.State}
    */
   public static void post(SaleFlowStates.State to, SaleFlowStates.State from)
   {
      // The constructor is private, so this is the only way to create and send the event.
      BusProvider.getBus().post(new SaleStateTransitionEvent(to, from));
   }

   public SaleFlowStates.State getTo()
   {
      return this.to;
   }

   public SaleFlowStates.State getFrom()
   {
      return this.from;
   }
}
