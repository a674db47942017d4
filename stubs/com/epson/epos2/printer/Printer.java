/*
 * Stand-in for the Epson ePOS2 SDK (not served by any public Maven repository). A device: it
 * takes the commands the app builds, and on sendData reports the job printed (code 0) to its
 * ReceiveListener. Only the members the app calls.
 */
package com.epson.epos2.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.epson.epos2.Epos2Exception;

import java.util.ArrayList;
import java.util.List;

public class Printer
{
   public static final int PARAM_DEFAULT = -2;
   public static final int TM_T20 = 3;
   public static final int MODEL_ANK = 0;
   public static final int ALIGN_LEFT = 0;
   public static final int ALIGN_CENTER = 1;
   public static final int BARCODE_CODE39 = 6;
   public static final int HRI_BELOW = 2;
   public static final int FONT_A = 0;
   public static final int CUT_FEED = 1;

   /** Result code of a job the printer finished. */
   public static final int CODE_SUCCESS = 0;
   /** Error status of an idle, ready printer. */
   public static final int NO_ERR = 0;
   private static final int ERR_PARAM = 1;
   private static final int ERR_CONNECT = 2;
   private static final int ERR_ILLEGAL = 5;

   private final StringBuilder buffer = new StringBuilder();
   private final List<String> printed = new ArrayList<>();
   private ReceiveListener listener;
   private String target;
   private boolean inTransaction;
   private int jobCount;

   public Printer(int series, int lang, Context context) throws Epos2Exception
   {
      if (series < 0 || lang < 0)
      {
         throw new Epos2Exception(ERR_PARAM);
      }
   }

   public void setReceiveEventListener(ReceiveListener listener)
   {
      this.listener = listener;
   }

   /**
    * Only records the target and ignores the timeout; nothing is contacted, so any non-empty
    * target connects, where the ePOS2 SDK throws when it cannot reach the printer.
    */
   public void connect(String target, int timeout) throws Epos2Exception
   {
      if (target == null || target.isEmpty())
      {
         throw new Epos2Exception(ERR_PARAM);
      }
      if (this.target != null)
      {
         throw new Epos2Exception(ERR_ILLEGAL);
      }
      this.target = target;
   }

   public void disconnect() throws Epos2Exception
   {
      if (target == null)
      {
         throw new Epos2Exception(ERR_ILLEGAL);
      }
      target = null;
      inTransaction = false;
   }

   public void beginTransaction() throws Epos2Exception
   {
      requireConnection();
      inTransaction = true;
   }

   public void endTransaction() throws Epos2Exception
   {
      if (!inTransaction)
      {
         throw new Epos2Exception(ERR_ILLEGAL);
      }
      inTransaction = false;
   }

   public void clearCommandBuffer()
   {
      buffer.setLength(0);
   }

   public void addText(String text) throws Epos2Exception
   {
      if (text == null)
      {
         throw new Epos2Exception(ERR_PARAM);
      }
      buffer.append(text);
   }

   public void addFeedLine(int lines) throws Epos2Exception
   {
      if (lines < 0)
      {
         throw new Epos2Exception(ERR_PARAM);
      }
      for (int i = 0; i < lines; i++)
      {
         buffer.append('\n');
      }
   }

   /**
    * Only checks the argument and adds nothing to the job, as in addTextSize, where the ePOS2 SDK
    * adds the command.
    */
   public void addTextAlign(int align) throws Epos2Exception
   {
      checkParam(align);
   }

   public void addTextSize(int width, int height) throws Epos2Exception
   {
      checkParam(width);
      checkParam(height);
   }

   public void addHPosition(int x) throws Epos2Exception
   {
      checkParam(x);
      buffer.append(' ');
   }

   public void addBarcode(String data, int type, int hri, int font, int width, int height)
      throws Epos2Exception
   {
      if (data == null || data.isEmpty())
      {
         throw new Epos2Exception(ERR_PARAM);
      }
      buffer.append("|").append(data).append("|\n");
   }

   public void addImage(Bitmap data, int x, int y, int width, int height, int color, int mode,
                        int halftone, double brightness, int compress) throws Epos2Exception
   {
      if (data == null)
      {
         throw new Epos2Exception(ERR_PARAM);
      }
      buffer.append("[image ").append(width).append('x').append(height).append("]\n");
   }

   public void addCut(int type) throws Epos2Exception
   {
      checkParam(type);
      buffer.append("\n--------\n");
   }

   public void addPulse(int drawer, int time) throws Epos2Exception
   {
      checkParam(drawer);
      checkParam(time);
      buffer.append("[drawer]\n");
   }

   /**
    * Prints what was added since the last job and reports the job done to the listener, as the
    * device does once it has printed.
    */
   public void sendData(int timeout) throws Epos2Exception
   {
      requireConnection();
      final String job = buffer.toString();
      buffer.setLength(0);
      printed.add(job);
      final String jobId = String.valueOf(++jobCount);
      final ReceiveListener l = listener;
      if (l != null)
      {
         l.onPtrReceive(this, CODE_SUCCESS, new PrinterStatusInfo(NO_ERR), jobId);
      }
   }

   private void requireConnection() throws Epos2Exception
   {
      if (target == null)
      {
         throw new Epos2Exception(ERR_CONNECT);
      }
   }

   private static void checkParam(int value) throws Epos2Exception
   {
      if (value < PARAM_DEFAULT)
      {
         throw new Epos2Exception(ERR_PARAM);
      }
   }
}
