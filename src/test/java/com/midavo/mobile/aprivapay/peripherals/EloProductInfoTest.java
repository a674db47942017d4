package com.midavo.mobile.aprivapay.peripherals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivetor.device.ProductInfo;
import com.brivetor.device.enums.EloPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Method;

/** Which Elo register the system properties name (User.hasDeviceManager rests on it), read afresh each time. */
@RunWith(RobolectricTestRunner.class)
public class EloProductInfoTest {

    /**
     * Clears every overridden property and sets only the given pairs. It then calls the private
     * static detectProduct by reflection, so each call sees only its own properties.
     */
    private static ProductInfo detect(String... properties) throws Exception {
        ShadowSystemProperties.reset();
        // Arguments alternate name and value: ("a", "1", "b", "2") sets a to 1 and b to 2.
        for (int i = 0; i < properties.length; i += 2) {
            ShadowSystemProperties.override(properties[i], properties[i + 1]);
        }
        Method detect = ProductInfo.class.getDeclaredMethod("detectProduct");
        detect.setAccessible(true);
        return (ProductInfo) detect.invoke(null);
    }

    @After
    public void plainDevice() {
        // Clears the overrides, so no register properties reach later tests.
        ShadowSystemProperties.reset();
    }

    @Test
    public void modelIdThenProductNameNameTheRegister() throws Exception {
        // The model id property alone gives PAYPOINT_2 with the "PAYPOINT-2.0" family; the product
        // name property alone gives PAYPOINT_1.
        ProductInfo payPoint2 = detect("persist.sys.oem.model.id", "230");
        assertEquals(EloPlatform.PAYPOINT_2, payPoint2.platform);
        assertEquals("PAYPOINT-2.0", payPoint2.family);
        assertEquals(EloPlatform.PAYPOINT_1, detect("ro.product.name", "SABRESD_6DQ").platform);
    }

    @Test
    public void qualcommBoardsOfEloOnlyAreNamedFromTheirPanel() throws Exception {
        // With the same hardware and manufacturer properties, the panel value decides the product.
        // A manufacturer that does not match, or no properties at all, make detectProduct return
        // null.
        ProductInfo lids = detect("ro.hardware", "qcom", "ro.product.manufacturer", "Elo Touch Solutions",
                "sys.product.panel", "48", "sys.product.gsensor", "32", "ro.build.oemproj", "msm8953_6lu");
        assertEquals("LIDS_15_G-SENSOR_NO-WIFI", lids.productName);
        assertEquals(EloPlatform.I_SERIES_1, lids.platform);
        assertEquals(15, lids.panelSize);
        ProductInfo aecm = detect("ro.hardware", "qcom", "ro.product.manufacturer", "Elo Touch Solutions",
                "sys.product.panel", "80");
        assertEquals("AECM", aecm.productName);
        assertEquals(EloPlatform.AECM, aecm.platform);
        assertNull(detect("ro.hardware", "qcom", "ro.product.manufacturer", "Other"));
        assertNull("an ordinary device has no device manager", detect());
    }
}
