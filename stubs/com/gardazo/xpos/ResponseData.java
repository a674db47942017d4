package com.gardazo.xpos;

// Stand-in for the Gardazo reader SDK's view of an answer's data (own code written from its callers).
interface ResponseData {
    byte getByte(int index);

    byte[] getBytes(int offset, int length);

    int getErrorCode();

    int getLength();
}
