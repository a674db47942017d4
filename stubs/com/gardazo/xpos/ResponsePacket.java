package com.gardazo.xpos;

// Stand-in for the Gardazo reader SDK's view of a notification frame (own code written from its callers).
interface ResponsePacket {
    byte getCommand();

    boolean isInvalid();

    byte[] subBytes(int offset, int length);
}
