package com.bbpos.bbdevice;

//This class is intended to use to reset byte array content. Sensitive data such as keys should use this to reset the key content upon completion.
/* package */ final class ByteArrayWiper {
    /* package */ static void wipe(byte[] buffer) {
        // Overwrites with zeros, then all ones, then random bytes, so the array never ends holding
        // a fixed pattern.
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte)0;
        }

        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte)0xff;
        }

        SecureRandomSource.fillRandomBytes(buffer);
    }
}
