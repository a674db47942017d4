/*
 * Converts between domain user models and the database rows DBUser, DBUserAccountDetails and
 * DBUserLowQuantityAlertMethod, filling in the abstract hooks of UserLocalMapper. When reading,
 * createAccountUser merges a user row, its account-details row and its alert-method rows into one
 * AccountUser. When writing, toDBUser, createDBUserAccountDetails and
 * toDBUserLowQuantityAlertMethod split domain objects into rows keyed by account id or user id.
 * Status, dates, alert types and id conversion are handled by the inherited helpers
 * toAccountUserStatus, getActiveOn, getSuspendedOn, isActive, toAlertMethodType and intOrZero.
 */
package com.midavo.mobile.aprivapay.users.data.local.mapper;

import com.midavo.mobile.aprivapay.common.domain.models.Email;
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser;
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUserDetails;
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUserStatus;
import com.midavo.mobile.aprivapay.common.domain.models.users.User;
import com.midavo.mobile.aprivapay.common.domain.models.users.UserAlertMethodType;
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUser;
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUserAccountDetails;
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUserLowQuantityAlertMethod;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserLocalMapperImpl extends UserLocalMapper {

    @Override
    protected AccountUser createAccountUser(
        DBUser dbUser,
        DBUserAccountDetails dbDetails,
        List<DBUserLowQuantityAlertMethod> lowQtyAlertMethods
    ) {
        // Returns null only when all three inputs are null. If any one of them is present, an
        // AccountUser is built and the missing parts keep their defaults.
        if ( dbUser == null && dbDetails == null && lowQtyAlertMethods == null ) {
            return null;
        }

        // These defaults remain when dbUser is null: id 0, isMasterUser false, and null names and
        // email.
        boolean isMasterUser = false;
        int id = 0;
        String userName = null;
        String firstName = null;
        String lastName = null;
        Email email = null;
        if ( dbUser != null ) {
            isMasterUser = dbUser.isMasterUser();
            id = dbUser.getId();
            userName = dbUser.getUserName();
            firstName = dbUser.getFirstName();
            lastName = dbUser.getLastName();
            email = dbUser.getEmail();
        }
        Phonenumber.PhoneNumber mobilePhone = null;
        if ( dbDetails != null ) {
            mobilePhone = dbDetails.getMobilePhone();
        }
        // A null alert list stays null in the result instead of becoming an empty list.
        List<UserAlertMethodType> lowQtyAlertMethodList = null;
        if ( lowQtyAlertMethods != null ) {
            // Each row is mapped to a UserAlertMethodType through toAlertMethodType, keeping the
            // input's size and order.
            lowQtyAlertMethodList = toDBUserLowQuantityAlertMethods( lowQtyAlertMethods );
        }
        // This runs even when dbDetails is null. toAccountUserDetails then returns null, so the
        // AccountUser gets null account details.
        AccountUserDetails accountDetails = toAccountUserDetails( dbDetails );

        AccountUser accountUser = new AccountUser( id, userName, firstName, lastName, email, mobilePhone, lowQtyAlertMethodList, isMasterUser, accountDetails );

        return accountUser;
    }

    @Override
    public DBUser toDBUser(User user, int accountId) {
        // A null user maps to null. Otherwise the accountId argument is stored on the row exactly
        // as given, which scopes the row to that account.
        if ( user == null ) {
            return null;
        }

        boolean masterUser = false;
        int id = 0;
        String userName = null;
        String firstName = null;
        String lastName = null;
        Email email = null;

        masterUser = user.isMasterUser();
        // The domain id passes through intOrZero before it is stored as the int row id.
        id = intOrZero( user.getId() );
        userName = user.getUserName();
        firstName = user.getFirstName();
        lastName = user.getLastName();
        email = user.getEmail();

        // The constructor takes accountId first and the user id second. Swapping them would key
        // the row to the wrong account.
        DBUser dBUser = new DBUser( accountId, id, userName, firstName, lastName, email, masterUser );

        return dBUser;
    }

    @Override
    protected DBUserAccountDetails createDBUserAccountDetails(AccountUserDetails details, Phonenumber.PhoneNumber mobilePhone, int userId) {
        // Returns null only when both inputs are null. A phone on its own still yields a row, with
        // accountId 0 and verified false.
        if ( details == null && mobilePhone == null ) {
            return null;
        }

        boolean verified = false;
        int accountId = 0;
        if ( details != null ) {
            verified = details.isVerified();
            accountId = details.getId();
        }
        // In the phone-only case these three helpers receive a null details object, so each of
        // them must accept null.
        Date enabledOn = getActiveOn( details );
        Date disabledOn = getSuspendedOn( details );
        boolean enabled = isActive( details );

        // userId comes from the parameter, not from details, while details.getId() fills the
        // accountId column.
        DBUserAccountDetails dBUserAccountDetails = new DBUserAccountDetails( userId, accountId, mobilePhone, enabledOn, disabledOn, enabled, verified );

        return dBUserAccountDetails;
    }

    @Override
    public DBUserLowQuantityAlertMethod toDBUserLowQuantityAlertMethod(UserAlertMethodType method, int userId) {
        // A null method type produces null instead of a row.
        if ( method == null ) {
            return null;
        }

        // The row pairs the owning user id with one alert method, so a user with two methods needs
        // two rows.
        DBUserLowQuantityAlertMethod dBUserLowQuantityAlertMethod = new DBUserLowQuantityAlertMethod( userId, method );

        return dBUserLowQuantityAlertMethod;
    }

    protected List<UserAlertMethodType> toDBUserLowQuantityAlertMethods(List<DBUserLowQuantityAlertMethod> list) {
        // Keeps null as null instead of returning an empty list. A non-null input gives an output
        // of the same size and order.
        if ( list == null ) {
            return null;
        }

        List<UserAlertMethodType> list1 = new ArrayList<UserAlertMethodType>( list.size() );
        for ( DBUserLowQuantityAlertMethod dBUserLowQuantityAlertMethod : list ) {
            list1.add( toAlertMethodType( dBUserLowQuantityAlertMethod ) );
        }

        return list1;
    }

    protected AccountUserDetails toAccountUserDetails(DBUserAccountDetails dBUserAccountDetails) {
        // A null details row gives null details; createAccountUser relies on this when no details
        // row exists.
        if ( dBUserAccountDetails == null ) {
            return null;
        }

        boolean verified = false;
        int id = 0;
        verified = dBUserAccountDetails.isVerified();
        // Here id is the account id read from the row, not the user id.
        id = dBUserAccountDetails.getAccountId();
        // The status is derived from the whole row by the inherited toAccountUserStatus, not from
        // a single stored column.
        AccountUserStatus status = toAccountUserStatus( dBUserAccountDetails );

        AccountUserDetails accountUserDetails = new AccountUserDetails( id, status, verified );

        return accountUserDetails;
    }
}
