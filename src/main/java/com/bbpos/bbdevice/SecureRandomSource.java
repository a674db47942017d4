/*
 * Keeps one static SecureRandom for the package, so callers such as the byte wiper can overwrite
 * buffers with random bytes.
 */
package com.bbpos.bbdevice;

import java.security.SecureRandom;
import java.util.Random;

/* package */ class SecureRandomSource {
        private static Random random = new SecureRandom();
        private static final String className = SecureRandomSource.class.getName();

        /* package */ static void fillRandomBytes(byte[] buffer) {
            random.nextBytes(buffer);
        }
    }
