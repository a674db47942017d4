package com.gardazo.august.common.wbaes;

public class Utils {
    // Index of the highest set bit of x, treated as unsigned; 0 for x == 0.
    public static int floorLog2(int x) {
        int n;
        // Checks the upper half with a mask rather than a comparison, so negative inputs count as
        // large unsigned values, e.g. -1 gives 31.
        if((x & 0xffff0000) != 0) {
            x >>>= 16;
            n = 16;
        } else {
            n = 0;
        }
        if(x >= 256) {
            x >>>= 8;
            n += 8;
        }
        if(x >= 16) {
            x >>>= 4;
            n += 4;
        }
        if(x >= 4) {
            x >>>= 2;
            n += 2;
        }
        // The remaining x is 0 to 3, so x >>> 1 adds the last bit: floorLog2(1000) = 8 + 1 + 0 =
        // 9.
        return n + (x >>> 1);
    }
}
