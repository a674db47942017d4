package com.bbpos.bbdevice;

/**
 * Stand-in for the BBDevice SDK's CAPK (a certification authority public key held in a reader
 * slot): a plain holder of the fields the app reads and writes. Own code written from its callers.
 */
public class CAPK {
    public String location;
    public String rid;
    public String index;
    public String exponent;
    public String modulus;
    public String checksum;
    public String size;

    public CAPK() {
    }
}
