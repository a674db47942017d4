package com.pax.poslink.internal;

/* Stand-in for the POSLink library's contactless detection result (the library is not served). */
public final class PiccDetectModels {
    private PiccDetectModels() {
    }

    public static class PiccCardInfo {
        private final byte[] serialInfo;
        private final byte cardType;
        private final byte cid;
        private final byte[] other;

        public PiccCardInfo(byte[] serialInfo, byte cardType, byte cid, byte[] other) {
            this.serialInfo = serialInfo;
            this.cardType = cardType;
            this.cid = cid;
            this.other = other;
        }

        public byte[] getSerialInfo() {
            return serialInfo;
        }

        public byte getCardType() {
            return cardType;
        }

        public byte getCid() {
            return cid;
        }

        public byte[] getOther() {
            return other;
        }
    }
}
