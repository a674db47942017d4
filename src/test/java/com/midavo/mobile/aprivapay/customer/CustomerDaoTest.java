/*
 * Writes customers and their details into an in-memory cache database, then reads them back
 * through the observe queries. Each insert is a suspend call, so it is driven with runBlocking.
 * Each query returns a Flow, and the test takes only its first emission. The insert order matters:
 * the primary rows go in first, then the details row that shares a customer's uid.
 */
package com.midavo.mobile.aprivapay.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import com.midavo.mobile.aprivapay.common.domain.models.Email;
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType;
import com.midavo.mobile.aprivapay.customer.data.local.db.CustomerDao;
import com.midavo.mobile.aprivapay.customer.data.local.db.entities.DBCustomer;
import com.midavo.mobile.aprivapay.customer.data.local.db.entities.DBCustomerDetails;
import com.midavo.mobile.aprivapay.data.room.MidavoCacheDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.UUID;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

/** The customer cache (CustomerDao_Impl) on Robolectric's SQLite: rows read back by account and by uid, with details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomerDaoTest {

    /**
     * Blocks until the flow's first value arrives and returns it. This turns a continuous Room
     * observation into a one-shot read.
     */
    private static <T> T first(Flow<T> flow) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> FlowKt.first(flow, c));
    }

    @Test
    public void customersReadBackByAccountAndUidWithTheirDetails() throws Exception {
        // The database lives only in memory, so nothing remains between runs.
        // allowMainThreadQueries lets the blocking calls run on the test thread.
        MidavoCacheDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MidavoCacheDatabase.class)
                .allowMainThreadQueries().build();
        CustomerDao dao = db.customerDao();
        UUID ann = UUID.randomUUID();
        UUID shop = UUID.randomUUID();
        // Both customers get account id 7, so the account query should return both. The business
        // row fills its two trailing name fields instead of first and last name.
        DBCustomer annRow = new DBCustomer(ann, 7, CustomerType.INDIVIDUAL, "Ann", "Lee", null, null);
        DBCustomer shopRow = new DBCustomer(shop, 7, CustomerType.BUSINESS, null, null, "Lamp Shop", "Owner");
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> dao.insertPrimaries(List.of(annRow, shopRow), c));
        // The details are keyed by Ann's uid. The shop customer gets no details row.
        DBCustomerDetails details = new DBCustomerDetails(ann, new Email("ann@example.com"), null, null, "1 Main St", null, null, null, null, "");
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> dao.insertSecondary(details, c));

        assertEquals(2, first(dao.observeCustomersByAccountId(7)).size());
        // An account with no rows gives an empty list rather than null.
        assertEquals(0, first(dao.observeCustomersByAccountId(8)).size());
        assertEquals(shopRow, first(dao.observeCustomer(shop)));
        // A uid that was never inserted gives a null first emission rather than no emission.
        assertNull(first(dao.observeCustomer(UUID.randomUUID())));
        assertEquals(annRow, first(dao.observeCustomerWithDetails(ann)).getCustomer());
        assertEquals(details, first(dao.observeCustomerWithDetails(ann)).getDetails());
        db.close();
    }
}
