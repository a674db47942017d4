package com.pax.poslink.internal;

import com.pax.poslink.POSLinkCommon;

import java.util.ArrayList;

public class LrcMessageBuilder {
  public static void addFramedMessage(ArrayList<String> messages) {
    StringBuilder logMessage = new StringBuilder();
    logMessage.append("I00");
    logMessage.append("\u001c");
    logMessage.append("1.61");
    logMessage.append("\u0003");
    String m = logMessage.toString();
    messages.add("\u0002" + m + POSLinkCommon.lrc(m));
  }
}
