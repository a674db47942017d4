/*
 * Lists every step of the sale, refund, gift card and digital invoice flows, and sets the contract
 * each step's controller fulfils. It also holds the log tag and one coroutine scope that all
 * controllers share. A controller must implement only enter and isCancellable. The cancel, reenter
 * and activity-change hooks do nothing by default, and isBlocking defaults to false. So a simple
 * state needs only its entry work and whether it may be left.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol;

import com.midavo.mobile.aprivapay.base.activity.BaseActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * The states of a sale and the contract of the controller that applies each of them.
 * {@link SaleFlowController} holds the current state and moves between them.
 */
public final class SaleFlowStates
{
   /**
    * Tag used when logging the sale flow.
    */
   public static final String TAG = "SaleFlow";

   /**
    * The scope the state controllers launch their work in; it lives as long as the process.
    */
   public static final CoroutineScope coroutineScope = CoroutineScopeKt.MainScope();

   /**
    * The private constructor means the class only holds constants and nested types and is never
    * instantiated.
    */
   private SaleFlowStates()
   {
   }

   /**
    * Every step a sale, refund or gift card operation can be in.
    */
   public enum State
   {
      SALE_HOME,
      PAYMENT_SELECTION,
      PAYMENT_PLAN,
      TIP,
      TIP_AND_SIGNATURE,
      CASH,
      CHECK,
      CONTACTLESS,
      MANUAL_CARD_EXTRA_INFO,
      CREDIT_DEBIT_SELECTION,
      CARD_LANGUAGE_SELECTION,
      COMMERCIAL_CARD,
      CVV_AVS_VERIFY,
      PARTIAL_AUTH,
      EMV_READ_CARD,
      EMV_AID_SELECTION,
      EMV_CHARGE_CONFIRMATION,
      EMV_CONFIRM_CANCEL,
      EMV_WAITING_FOR_PIN,
      MSR_WAITING_FOR_PIN,
      EMV_CHARGE_FAILED,
      CARD_ADJUST_FAILED,
      SALE_FAILED,
      SALE_SUCCESS,
      WEB_SALE_PROCESSING,
      WEB_SALE_ADJUST,
      WEB_SALE_APPROVE_PARTIAL_AUTH,
      WEB_SALE_REVERSE_PARTIAL_AUTH,
      WEB_SALE_REVERSE,
      WEB_EMV_CHARGE,
      WEB_EMV_POST_PROCESSING,
      WEB_EMV_APPROVE_PARTIAL_AUTH,
      WEB_EMV_REVERSE_PARTIAL_AUTH,
      WEB_EMV_REVERSE,
      WEB_REAUTHENTICATE,
      MULTI_TENDER_REVERSE,
      GIFT_LOAD_HOME,
      GIFT_LOAD_AMOUNT,
      GIFT_REDEMPTION,
      GIFT_BALANCE_HOME,
      GIFT_CHECKING_BALANCE,
      GIFT_BALANCE_SUCCESS,
      GIFT_BALANCE_FAILED,
      DIGITAL_INVOICE_CUSTOMER_LIST,
      DIGITAL_INVOICE_CREATE_CUSTOMER,
      DIGITAL_INVOICE,
      REFUND_DEBIT,
      INTERAC_EMV_REFUND,
      REFUND_SUCCESS
   }

   /**
    * Applies one {@link State}: what is shown and done on entering it, and how it is cancelled.
    */
   public interface StateController
   {
      /**
       * Enters the state in the given activity (null when no activity is active).
       *
       * @param activity The active activity or null.
       * @param dismissBlockingDialog Whether a blocking dialog in view is dismissed.
       */
      void enter(BaseActivity activity, boolean dismissBlockingDialog);

      /**
       * Called when the state is cancelled (back pressed); a state that can't be left does nothing.
       */
      default void onCancel(BaseActivity activity)
      {
      }

      /**
       * Called when the state is cancelled with a flag of the caller's.
       */
      default void cancelWithFlag(BaseActivity activity, boolean flag)
      {
      }

      /**
       * @return whether the user may cancel this state.
       */
      boolean isCancellable();

      /**
       * @return whether this state blocks the flow while it works.
       */
      default boolean isBlocking()
      {
         // States are non-blocking unless their controller overrides this to return true.
         return false;
      }

      /**
       * Called when the same state is set again.
       */
      default void reenter(BaseActivity activity, boolean flag)
      {
      }

      /**
       * Called when another activity becomes the active one while this state is current.
       */
      default void onActivityChanged(BaseActivity activity)
      {
      }

      /**
       * Work done on entering the state, whatever activity is shown; runs after {@link #enter}.
       */
      default Object enterSuspending(BaseActivity activity, boolean dismissBlockingDialog,
                                     Continuation<? super Unit> continuation)
      {
         // Returning Unit.INSTANCE without touching the continuation means, under the coroutine
         // calling convention, that the call completes at once without suspending. An override
         // that really suspends would return the suspension marker instead and resume the
         // continuation later.
         return Unit.INSTANCE;
      }

      /**
       * Work done on leaving the state, whatever activity is shown.
       */
      default Object exitSuspending(BaseActivity activity, boolean dismissBlockingDialog,
                                    Continuation<? super Unit> continuation)
      {
         // The same immediate-completion default as on entry, so leaving a state needs no work
         // unless a controller overrides it.
         return Unit.INSTANCE;
      }
   }
}
