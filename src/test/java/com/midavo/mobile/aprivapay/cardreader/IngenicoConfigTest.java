/*
 * Builds Ingenico reader configurations directly and checks the file name each one chooses. It
 * also checks the parameter maps each builds for starting a transaction and for terminal action.
 * The brand the build reports decides which class createForBrand returns, and some configuration
 * names end in the locale's language. For that reason a locale helper is installed before each
 * case.
 */
package com.midavo.mobile.aprivapay.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.cardreader.ingenico.configs.Common;
import com.midavo.mobile.aprivapay.cardreader.ingenico.configs.GlobalCanada;
import com.midavo.mobile.aprivapay.cardreader.ingenico.configs.GlobalUS;
import com.midavo.mobile.aprivapay.cardreader.ingenico.configs.Heartland;
import com.midavo.mobile.aprivapay.cardreader.ingenico.configs.IngenicoConfig;
import com.midavo.mobile.aprivapay.util.BrandUtil;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The Ingenico reader's configuration: the one chosen for the app's brand and the parameters it sends. */
@RunWith(RobolectricTestRunner.class)
public class IngenicoConfigTest {

    @Before
    public void localeAsAnActivitySetsIt() {
        // getLanguage() feeds the names checked below, so the application's locale helper is set
        // first, as an activity would set it.
        com.midavo.mobile.aprivapay.base.Application.setLocaleUtils(new com.midavo.mobile.aprivapay.util.LocaleUtils());
    }

    @Test
    public void brandPicksCommonConfigNamedByDevice() {
        // The assertions below rest on this brand; under another brand createForBrand may return
        // another class.
        assertSame(BrandUtil.Brand.MIDAVO_PAY_PLUS, BrandUtil.getBrand());
        IngenicoConfig moby8500 = new IngenicoConfig(DeviceType.MOBY8500).createForBrand();
        assertTrue(moby8500 instanceof Common);
        assertEquals(DeviceType.MOBY8500, moby8500.getDeviceType());
        // The MOBY8500 name ends in a dot and the language; the MOBY5500 name below has no suffix.
        assertEquals("APM-Portico-V1." + moby8500.getLanguage(), moby8500.getConfigName());
        assertEquals("APM-Portico-V1", new IngenicoConfig(DeviceType.MOBY5500).createForBrand().getConfigName());
        // the contactless list leaves the PAN out, the contact lists carry it
        assertFalse(moby8500.getContactlessTagsList().contains(Parameter.PAN));
        assertTrue(moby8500.getCryptogramTagsList().contains(Parameter.PAN));
    }

    @Test
    public void startTransactionParamsCarryAmountAndDeviceCapabilities() {
        Map<Parameter, Object> moby8500 = new Common(DeviceType.MOBY8500).getStartTransactionParams(true, 1234L);
        assertEquals(Command.EMVStartTransaction, moby8500.get(Parameter.Command));
        // The amount 1234 is sent as twelve zero-padded decimal digits and as eight hex digits:
        // 1234 is 0x4D2, which gives 000004D2.
        assertEquals("000000001234", moby8500.get(Parameter.AmountAuthorizedNumeric));
        assertEquals("000004D2", moby8500.get(Parameter.AmountAuthorizedBinary));
        assertEquals("E0B8C8", moby8500.get(Parameter.TerminalCapabilities));
        Map<Parameter, Object> moby5500 = new Common(DeviceType.MOBY5500).getStartTransactionParams(true, 5L);
        // The capabilities differ by device type, not by amount.
        assertEquals("6028C8", moby5500.get(Parameter.TerminalCapabilities));
        assertEquals("600000A001", moby5500.get(Parameter.AdditionalTerminalCapabilities));
        // The terminal action map carries a different command from the start map.
        assertEquals(Command.EMVTransactionData, new Common(DeviceType.MOBY5500).getTerminalActionParams().get(Parameter.Command));
    }

    @Test
    public void processorConfigsNameTheirFileAndCountry() {
        // each processor's reader configuration file, chosen by name, and the country and currency it sends
        String suffix = com.midavo.mobile.aprivapay.data.GlobalSettings.Companion.isProduction() ? "V1" : "V4";
        IngenicoConfig us = new GlobalUS(DeviceType.MOBY8500);
        assertEquals("GP-Portico-" + suffix + "." + us.getLanguage(), us.getConfigName());
        // 840, the ISO 4217 numeric code for US dollars, padded to four digits.
        assertEquals("0840", us.getStartTransactionParams(true, 1L).get(Parameter.TransactionCurrencyCode));
        IngenicoConfig canada = new GlobalCanada(DeviceType.MOBY5500);
        assertTrue(canada.getConfigName().startsWith("PGC-Portico-V"));
        Map<Parameter, Object> canadian = canada.getStartTransactionParams(false, 1L);
        // 124 is Canada's numeric code, both as an ISO 4217 currency and as an ISO 3166 country.
        assertEquals("0124", canadian.get(Parameter.TransactionCurrencyCode));
        assertEquals("0124", canadian.get(Parameter.TerminalCountryCode));
        assertEquals("Heartland-Portico-V1", new Heartland(DeviceType.MOBY5500).getConfigName());
        assertEquals("0840", new Heartland(DeviceType.MOBY5500).getStartTransactionParams(false, 1L).get(Parameter.TerminalCountryCode));
    }
}
