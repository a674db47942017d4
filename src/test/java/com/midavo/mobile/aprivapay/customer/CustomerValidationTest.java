/*
 * Checks the rules a customer must pass before saving by running the suspend validator directly
 * and reading its error names as text. Helpers build customers and details with blank or null
 * parts, so each test can switch one rule on or off. A customer counts as valid only when the
 * validator returns something other than Invalid.
 */
package com.midavo.mobile.aprivapay.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import arrow.core.Validated;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.midavo.mobile.aprivapay.common.domain.models.Email;
import com.midavo.mobile.aprivapay.common.domain.models.customer.Address;
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer;
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerDetails;
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType;
import com.midavo.mobile.aprivapay.customer.domain.CustomerValidators;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The rules a customer must pass before it is saved: names by type, email or mobile, phones, address. */
@RunWith(RobolectricTestRunner.class)
public class CustomerValidationTest {

    /**
     * Every field is blank. The last test expects this to pass as "no address", not as a partial
     * one.
     */
    private static final Address NO_ADDRESS = new Address("", "", "", "", "");

    /**
     * Runs the suspend validation to completion. It returns "valid" or the string form of the
     * Invalid value, and the tests search that string for error type names.
     */
    private static String errors(Customer customer) throws Exception {
        CustomerValidators validators = new CustomerValidators();
        Validated<?, ?> result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> validators.toValidatedCustomer(customer, continuation));
        return result instanceof Validated.Invalid ? ((Validated.Invalid<?>) result).getValue().toString() : "valid";
    }

    /**
     * Each customer gets a fresh random uid. The sixth argument is always empty.
     */
    private static Customer customer(CustomerType type, String first, String last, String business, CustomerDetails details) {
        return new Customer(UUID.randomUUID(), type, first, last, business, "", details);
    }

    /**
     * Parses the number with US as the default region. A short string such as "123" still parses,
     * so the validator sees a number object and judges whether it is valid.
     */
    private static Phonenumber.PhoneNumber phone(String number) throws Exception {
        return PhoneNumberUtil.getInstance().parse(number, "US");
    }

    /**
     * A null email stays null instead of becoming an Email object. That is how the tests present a
     * missing email.
     */
    private static CustomerDetails details(String email, Phonenumber.PhoneNumber mobile, Phonenumber.PhoneNumber home, Address address) {
        return new CustomerDetails(email == null ? null : new Email(email), mobile, home, address, "");
    }

    @Test
    public void namesAreRequiredByCustomerType() throws Exception {
        // A first name of a single space is treated as missing, just like the empty last name.
        String individual = errors(customer(CustomerType.INDIVIDUAL, " ", "", "", null));
        assertTrue(individual, individual.contains("RequiresFirstNameError") && individual.contains("RequiresLastNameError"));
        assertTrue(individual, !individual.contains("RequiresBusinessNameError"));

        String business = errors(customer(CustomerType.BUSINESS, "", "", "  ", null));
        assertTrue(business, business.contains("RequiresBusinessNameError"));
        assertTrue(business, !business.contains("RequiresFirstNameError") && !business.contains("RequiresLastNameError"));

        // A business customer with a business name passes with empty personal names and with null
        // details, so details are not required here.
        assertEquals("valid", errors(customer(CustomerType.BUSINESS, "", "", "Acme Ltd", null)));
    }

    @Test
    public void anEmailOrAMobileNumberIsNeeded() throws Exception {
        String neither = errors(customer(CustomerType.INDIVIDUAL, "Ann", "Lee", "", details(null, null, null, null)));
        // With no email and no mobile, both errors are reported together rather than only the
        // first one.
        assertTrue(neither, neither.contains("EmailError") && neither.contains("MobileNumberNumberError"));

        assertEquals("valid", errors(customer(CustomerType.INDIVIDUAL, "Ann", "Lee", "",
                details("ann@example.com", null, null, null))));
        // A mobile number alone satisfies the rule, just as an email alone does.
        assertEquals("valid", errors(customer(CustomerType.INDIVIDUAL, "Ann", "Lee", "",
                details(null, phone("(650) 253-0000"), null, null))));

        String badEmail = errors(customer(CustomerType.INDIVIDUAL, "Ann", "Lee", "", details("ann@", null, null, null)));
        assertTrue(badEmail, badEmail.contains("EmailInvalidError"));
    }

    @Test
    public void phonesAndAddressMustBeValidWhenGiven() throws Exception {
        String badPhones = errors(customer(CustomerType.INDIVIDUAL, "Ann", "Lee", "",
                details("ann@example.com", phone("123"), phone("555"), null)));
        assertTrue(badPhones, badPhones.contains("MobileNumberNumberError") && badPhones.contains("HomePhoneNumberError"));

        String partAddress = errors(customer(CustomerType.INDIVIDUAL, "Ann", "Lee", "",
                details("ann@example.com", null, null, new Address("1 Main St", "", "CA", "94043", "US"))));
        // Street, state, ZIP and country are given but the city is empty, which is a partial
        // address and fails.
        assertTrue(partAddress, partAddress.contains("AddressValidationFailure"));

        assertEquals("valid", errors(customer(CustomerType.INDIVIDUAL, "Ann", "Lee", "",
                details("ann@example.com", null, null, NO_ADDRESS))));
        // Street, city, state and ZIP are present with an empty country, and this address passes.
        assertEquals("valid", errors(customer(CustomerType.INDIVIDUAL, "Ann", "Lee", "",
                details("ann@example.com", null, null, new Address("1 Main St", "Springfield", "CA", "94043", "")))));
    }
}
