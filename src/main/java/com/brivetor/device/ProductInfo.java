/*
 * Works out which device model the code is running on by reading Android system properties, and
 * returns one cached ProductInfo with the model's name, family, platform, G-sensor flag and panel
 * size. getInstance runs detection once and keeps the result. Detection tries three things in
 * order: a lookup of the OEM model id in a fixed table, a match on the product name, and a guess
 * from hardware properties. If all three fail, it logs an error and returns null. Because the
 * cache only keeps a non-null result, each later call runs detection again until the device is
 * recognised.
 */
package com.brivetor.device;

import android.util.Log;

import com.brivetor.device.enums.EloPlatform;

import java.util.HashMap;

/**
 * This class is used to share information about the device to remaining modules.
 */
public class ProductInfo {
        /**
         * Holds the first non-null detection result and stays null while the device is unknown.
         */
        private static ProductInfo cachedInstance = null;

        static ProductInfo getInstance() {
            if (cachedInstance == null)
                cachedInstance = detectProduct();
            return cachedInstance;
        }

        /**
         * These fields are public and mutable, and getInstance hands every caller the same cached
         * object, so a caller that changes a field changes what all later callers see.
         */
        public String productName;
        public String family;
        public EloPlatform platform;
        public boolean hasGSensor;
        /**
         * The table uses 10, 15 or 22. The hardware path leaves 0 when the panel property matches
         * none of its codes.
         */
        public int panelSize;

        ProductInfo(String productName, String family, EloPlatform platform, boolean hasGSensor, int panelSize) {
            this.productName = productName;
            this.family = family;
            this.platform = platform;
            this.hasGSensor = hasGSensor;
            this.panelSize = panelSize;
        }

        /**
         * A fresh map is built on each call, and detectProduct calls this up to three times per
         * detection. Most keys are model-id strings; the last two are label keys reached only
         * through the product-name fallback.
         */
        private static HashMap<String, ProductInfo> buildKnownProducts() {
            HashMap<String, ProductInfo> rv = new HashMap<String, ProductInfo>();
            rv.put("110", new ProductInfo("PAYPOINT-1.5_7.1.1_G-SENSOR_PANEL-10", "PAYPOINT-1.5", EloPlatform.PAYPOINT_REFRESH, true, 15));
            rv.put("150", new ProductInfo("PAYPOINT-1.5_7.1.1_G-SENSOR_PANEL-50", "PAYPOINT-1.5", EloPlatform.PAYPOINT_REFRESH, true, 15));

            rv.put("130", new ProductInfo("PAYPOINT-2.0-EVT0_7.1.1_G-SENSOR_PANEL-30", "PAYPOINT-2.0", EloPlatform.PAYPOINT_2, true, 15));
            rv.put("170", new ProductInfo("PAYPOINT-2.0-EVT0_7.1.1_G-SENSOR_PANEL-70", "PAYPOINT-2.0", EloPlatform.PAYPOINT_2, true, 15));
            rv.put("230", new ProductInfo("PAYPOINT-2.0_7.1.1_G-SENSOR_PANEL-30", "PAYPOINT-2.0", EloPlatform.PAYPOINT_2, true, 15));
            rv.put("270", new ProductInfo("PAYPOINT-2.0_7.1.1_G-SENSOR_PANEL-70", "PAYPOINT-2.0", EloPlatform.PAYPOINT_2, true, 15));

            rv.put("380", new ProductInfo("PUCK_PANEL-80", "PUCK", EloPlatform.PUCK, false, 15));

            rv.put("420", new ProductInfo("I-SERIES-2.0-STD_10_7.1.1_G-SENSOR_PANEL-20", "I-SERIES-2.0-STD", EloPlatform.I_SERIES_2, true, 10));
            rv.put("530", new ProductInfo("I-SERIES-2.0-STD_15_7.1.1_G-SENSOR_PANEL-30", "I-SERIES-2.0-STD", EloPlatform.I_SERIES_2, true, 15));
            rv.put("640", new ProductInfo("I-SERIES-2.0-STD_22_7.1.1_G-SENSOR_PANEL-40", "I-SERIES-2.0-STD", EloPlatform.I_SERIES_2, true, 22));

            rv.put("720", new ProductInfo("I-SERIES-2.0-VAL_10_7.1.1_G-SENSOR_PANEL-20", "I-SERIES-2.0-VAL", EloPlatform.I_SERIES_2, true, 10));
            rv.put("860", new ProductInfo("I-SERIES-2.0-VAL_15_7.1.1_G-SENSOR_PANEL-60", "I-SERIES-2.0-VAL", EloPlatform.I_SERIES_2, true, 15));

            rv.put("PAYPOINT-1", new ProductInfo("PAYPOINT-1.0", "PAYPOINT-1.0", EloPlatform.PAYPOINT_1, true, 10));
            rv.put("I-SERIES-1", new ProductInfo("I-SERIES-1.0", "I-SERIES-1.0", EloPlatform.I_SERIES_1, true, 10));

            return rv;
        }

        /**
         * The order sets priority: an exact model-id match beats the product-name check, which
         * beats the hardware guess.
         */
        private static ProductInfo detectProduct() {
            String oemModelId = MiscUtils.getSystemProperty("persist.sys.oem.model.id");
            if (buildKnownProducts().containsKey(oemModelId))
                return buildKnownProducts().get(oemModelId);
            String productName = MiscUtils.getSystemProperty("ro.product.name");
            // PayPoint 1 reports the product name sabresd_6dq.
            if (productName.equalsIgnoreCase("sabresd_6dq"))
                return buildKnownProducts().get("PAYPOINT-1");
            ProductInfo hardwareBasedGuess = detectFromHardware();
            if (hardwareBasedGuess != null)
                return hardwareBasedGuess;
            Log.e("ProductInfo", "Unknown platform.  Model = " + oemModelId + ", product = " + productName);
            return null;
        }

        private static ProductInfo detectFromHardware() {
            String hardware = MiscUtils.getSystemProperty("ro.hardware");
            if (hardware.equals("freescale")) {
                return new ProductInfo("PAYPOINT_G-SENSOR", "PAYPOINT-1.0", EloPlatform.PAYPOINT_1, true, 10);
            }
            else if (hardware.equals("qcom")) {
                String vendor =  MiscUtils.getSystemProperty("ro.product.manufacturer");

                // Any other manufacturer string yields null, so detectProduct logs the device as
                // unknown.
                if (!vendor.equals("Elo Touch Solutions"))
                    return null;

                final String panelSizeProp = "sys.product.panel";
                final String panelSize = MiscUtils.getSystemProperty(panelSizeProp);
                EloPlatform platform;
                String name;
                int computedPanelSize = 0;
                // For code "80", computedPanelSize stays 0, so the built name gets no size suffix
                // and panelSize is 0.
                if (panelSize.equals("80")){ // AECM
                    platform = EloPlatform.AECM;
                    name = "AECM";
                } else {
                    platform = EloPlatform.I_SERIES_1;
                    name = "LIDS";
                    // Maps panel property codes to sizes; for example "48" becomes 15 and gives
                    // the name "LIDS_15". Unlisted codes leave the size at 0.
                    if (panelSize.equals("64"))
                        computedPanelSize = 22;
                    else if (panelSize.equals("48"))
                        computedPanelSize = 15;
                    else if (panelSize.equals("32"))
                        computedPanelSize = 10;
                }

                String hasGSensor = MiscUtils.getSystemProperty("sys.product.gsensor");
                // The G-sensor counts as present only when the property is exactly "32".
                boolean boarddefResult = hasGSensor.equals("32");

                boolean oem6lu = MiscUtils.getSystemProperty("ro.build.oemproj").contains("6lu");

                // Worked example: panel "64", gsensor "32" and an oemproj value containing "6lu"
                // build "LIDS_22_G-SENSOR_NO-WIFI". The family stays the bare "LIDS".
                StringBuilder nameBuilder = new StringBuilder();
                nameBuilder.append(name);
                if (computedPanelSize != 0)
                    nameBuilder.append("_").append(computedPanelSize);
                if (boarddefResult)
                    nameBuilder.append("_G-SENSOR");
                if (oem6lu)
                    nameBuilder.append("_NO-WIFI");
                return new ProductInfo(nameBuilder.toString(), name, platform, boarddefResult, computedPanelSize);
            }
            return null;
        }
}
