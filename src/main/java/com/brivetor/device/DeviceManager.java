package com.brivetor.device;

public class DeviceManager {
        /**
         * @return Returns product info representation.
         */
        public static ProductInfo getProductInfo() {
            // Returns the cached detection result, which is null on an unrecognized device.
            return ProductInfo.getInstance();
        }
}
