/*
 * Computes a one-byte checksum by XOR-ing every byte, e.g. 0x01 and 0x03 give 0x02; empty input
 * gives 0.
 */
package com.bbpos.bbdevice;

// BBDevice SDK helper the SDK files here rest on: the packet checksum (XOR of all bytes); plain logic written from its users.
final class ChecksumUtil {

    private ChecksumUtil() {
    }

    static int calculate(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum ^= b & 0xFF;
        }
        return sum;
    }
}
