package com.midavo.mobile.aprivapay.eventbus;

public class CapkUpdateProgressEvent
{
   /** The absolute progress to report. */
   public int progress;

   /** The total percentage being tracked. */
   public int total;

   /**
    * A constructor.
    *
    * @param progress System value indicating progress of task.
    * @param total System value indicating the total that this is being applied against.
    */
   public CapkUpdateProgressEvent(int progress, int total)
   {
      // Both values are stored exactly as given, with no check that progress stays within total.
      this.progress = progress;
      this.total = total;
   }

   /**
    * Sends the progress notification to all registered.
    *
    * @param inProgress System value indicating the absolute progress.
    * @param inTotal System value indicating the total that this is being applied against.
    */
   public static void post(int inProgress, int inTotal)
   {
      // A new event is posted on each call, so a subscriber sees every step rather than only the
      // latest one.
      BusProvider.getBus().post(new CapkUpdateProgressEvent(inProgress, inTotal));
   }
}
