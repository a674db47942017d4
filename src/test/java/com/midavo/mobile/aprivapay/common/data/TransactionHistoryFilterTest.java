/*
 * Tests validate() on the four history filters and their Parcelable round trip. refused expects
 * validate to throw MidavoMobileException with code 8400, and fails the test if validate returns
 * normally; roundTrip writes a filter into a Parcel, rewinds it and rebuilds it with the class's
 * CREATOR, so equals must cover every field written.
 */
package com.midavo.mobile.aprivapay.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.os.Parcel;
import android.os.Parcelable;

import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException;
import com.midavo.mobile.aprivapay.common.data.models.TransactionHistoryAmountFilter;
import com.midavo.mobile.aprivapay.common.data.models.TransactionHistoryDateFilter;
import com.midavo.mobile.aprivapay.common.data.models.TransactionHistoryFilter;
import com.midavo.mobile.aprivapay.common.data.models.TransactionHistoryInvoiceNumberFilter;
import com.midavo.mobile.aprivapay.common.data.models.TransactionHistoryLastFourFilter;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

/** The history search filters: which searches are refused (code 8400), and a filter survives a parcel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransactionHistoryFilterTest {

    private static Money usd(double amount) {
        // Every amount passed in has at most two decimals, the scale of USD.
        return Money.of(CurrencyUnit.USD, amount);
    }

    private static void refused(TransactionHistoryFilter filter) {
        try {
            filter.validate();
            // An AssertionError from fail isn't a MidavoMobileException, so it escapes the catch
            // and an accepted filter fails the test.
            fail("accepted " + filter);
        } catch (MidavoMobileException e) {
            assertEquals(8400, e.getErrorCode());
        }
    }

    @Test
    public void amountRangeMustBePositiveAndOrdered() throws Exception {
        // Equal bounds are accepted, as is an ordered range.
        new TransactionHistoryAmountFilter(usd(5), usd(5)).validate();
        new TransactionHistoryAmountFilter(usd(1), usd(20)).validate();
        // Refused in turn: a zero minimum, a negative maximum, and a minimum above the maximum.
        refused(new TransactionHistoryAmountFilter(usd(0), usd(20)));
        refused(new TransactionHistoryAmountFilter(usd(1), usd(-2)));
        refused(new TransactionHistoryAmountFilter(usd(20), usd(1)));
    }

    @Test
    public void dateRangeMayNotEndBeforeItStarts() throws Exception {
        Date day = new Date(1_700_000_000_000L);
        // 86,400,000 ms is one day, so later is exactly a day after day.
        Date later = new Date(day.getTime() + 86_400_000L);
        new TransactionHistoryDateFilter(day, day).validate();
        new TransactionHistoryDateFilter(day, later).validate();
        refused(new TransactionHistoryDateFilter(later, day));
    }

    @Test
    public void invoiceAndLastFourMustBeWellFormed() throws Exception {
        new TransactionHistoryInvoiceNumberFilter("INV7").validate();
        // An empty invoice number is refused.
        refused(new TransactionHistoryInvoiceNumberFilter(""));
        new TransactionHistoryLastFourFilter("0042").validate();
        // "042" has only three characters and "12a4" holds a letter, so both are refused.
        refused(new TransactionHistoryLastFourFilter("042"));
        refused(new TransactionHistoryLastFourFilter("12a4"));
    }

    @Test
    public void filtersSurviveAParcel() {
        TransactionHistoryDateFilter dates = new TransactionHistoryDateFilter(new Date(1_000L), new Date(2_000L));
        // Status is set so the round trip must carry it and equals must compare it.
        dates.setStatus(3);
        assertEquals(dates, roundTrip(dates, TransactionHistoryDateFilter.CREATOR));
        TransactionHistoryAmountFilter amounts = new TransactionHistoryAmountFilter(usd(1.5), usd(9.25));
        assertEquals(amounts, roundTrip(amounts, TransactionHistoryAmountFilter.CREATOR));
        TransactionHistoryLastFourFilter lastFour = new TransactionHistoryLastFourFilter("1234");
        assertEquals(lastFour, roundTrip(lastFour, TransactionHistoryLastFourFilter.CREATOR));
        // The same text in filters of two different types never compares equal.
        assertNotEquals(lastFour, new TransactionHistoryInvoiceNumberFilter("1234"));
    }

    private static <T extends Parcelable> T roundTrip(T filter, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        filter.writeToParcel(parcel, 0);
        // Without rewinding, reading would start where writing ended and find no data.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }
}
