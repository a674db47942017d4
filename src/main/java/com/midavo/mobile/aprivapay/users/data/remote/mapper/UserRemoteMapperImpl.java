/*
 * Translates between the network user DTOs and the domain user models, extending UserRemoteMapper.
 * toAccountUser turns an incoming PLAccountUser into an AccountUser and builds the nested
 * AccountUserDetails from that same DTO. Outgoing NewUser and AccountUser objects become create
 * and update request DTOs. Alert-method enums are converted one element at a time in both
 * directions by paired switch helpers that throw for any constant other than EMAIL and
 * MOBILE_PHONE. In this class a null input always gives a null output, and null lists stay null.
 */
package com.midavo.mobile.aprivapay.users.data.remote.mapper;

import com.midavo.mobile.aprivapay.common.domain.models.Email;
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser;
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUserDetails;
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUserStatus;
import com.midavo.mobile.aprivapay.common.domain.models.users.NewUser;
import com.midavo.mobile.aprivapay.common.domain.models.users.UserAlertMethodType;
import com.midavo.mobile.aprivapay.users.data.remote.network.dtos.PLAccountUser;
import com.midavo.mobile.aprivapay.users.data.remote.network.dtos.PLCreateUserRequest;
import com.midavo.mobile.aprivapay.users.data.remote.network.dtos.PLUpdateUserRequest;
import com.midavo.mobile.aprivapay.users.data.remote.network.dtos.PLUserAlertMethodType;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;

public class UserRemoteMapperImpl extends UserRemoteMapper {

    @Override
    public AccountUser toAccountUser(PLAccountUser user) {
        // A null DTO maps to null. Otherwise every field is copied across, and the account details
        // are derived from this same flat DTO.
        if ( user == null ) {
            return null;
        }

        boolean masterUser = false;
        int id = 0;
        List<UserAlertMethodType> lowQtyAlertMethods = null;
        String userName = null;
        String firstName = null;
        String lastName = null;
        Email email = null;
        Phonenumber.PhoneNumber mobilePhone = null;

        masterUser = user.isMasterUser();
        id = user.getId();
        // A null list from the DTO stays null, and null entries inside a list stay null.
        lowQtyAlertMethods = toUserAlertMethodTypes( user.getLowQtyAlertMethods() );
        userName = user.getUserName();
        firstName = user.getFirstName();
        lastName = user.getLastName();
        email = user.getEmail();
        mobilePhone = user.getMobilePhone();
        // Account id, verified flag and status are all read from fields on the user DTO itself; no
        // nested details object is involved.
        AccountUserDetails accountDetails = toAccountUserDetails( user );

        // The argument order must match the AccountUser constructor. The local mapper builds the
        // same type with the same order.
        AccountUser accountUser = new AccountUser( id, userName, firstName, lastName, email, mobilePhone, lowQtyAlertMethods, masterUser, accountDetails );

        return accountUser;
    }

    @Override
    public PLCreateUserRequest toCreateUserRequest(NewUser newUser) {
        // A null new user yields no request.
        if ( newUser == null ) {
            return null;
        }

        List<PLUserAlertMethodType> lowQtyAlertMethods = null;
        String firstName = null;
        String lastName = null;
        String userName = null;
        Email email = null;
        Phonenumber.PhoneNumber mobilePhone = null;

        // The alert list is converted first, so an unmapped enum constant throws
        // IllegalArgumentException before the request is constructed.
        lowQtyAlertMethods = toPLUserAlertMethodTypes( newUser.getLowQtyAlertMethods() );
        firstName = newUser.getFirstName();
        lastName = newUser.getLastName();
        userName = newUser.getUserName();
        email = newUser.getEmail();
        mobilePhone = newUser.getMobilePhone();

        // Unlike the update request, the create request carries a userName and has no id or active
        // flag.
        PLCreateUserRequest pLCreateUserRequest = new PLCreateUserRequest( firstName, lastName, userName, email, mobilePhone, lowQtyAlertMethods );

        return pLCreateUserRequest;
    }

    @Override
    public PLUpdateUserRequest toUpdateUserRequest(AccountUser user) {
        // A null user yields no request.
        if ( user == null ) {
            return null;
        }

        List<PLUserAlertMethodType> lowQtyAlertMethods = null;
        String firstName = null;
        String lastName = null;
        Email email = null;
        Phonenumber.PhoneNumber mobilePhone = null;
        int userId = 0;
        boolean activeUser = false;

        lowQtyAlertMethods = toPLUserAlertMethodTypes( user.getLowQtyAlertMethods() );
        firstName = user.getFirstName();
        lastName = user.getLastName();
        email = user.getEmail();
        mobilePhone = user.getMobilePhone();
        // The update is identified by the user id, and userName is not copied into the request.
        userId = user.getId();
        // The active flag comes from the inherited isActiveUser, applied to account details that
        // may be null.
        activeUser = isActiveUser( user.getAccountDetails() );

        PLUpdateUserRequest pLUpdateUserRequest = new PLUpdateUserRequest( userId, firstName, lastName, email, mobilePhone, lowQtyAlertMethods, activeUser );

        return pLUpdateUserRequest;
    }

    /**
     * Example: UserAlertMethodType.MOBILE_PHONE becomes PLUserAlertMethodType.MOBILE_PHONE. A null
     * input returns null instead of throwing.
     */
    protected PLUserAlertMethodType toPLUserAlertMethodType(UserAlertMethodType userAlertMethodType) {
        if ( userAlertMethodType == null ) {
            return null;
        }

        PLUserAlertMethodType pLUserAlertMethodType;

        switch ( userAlertMethodType ) {
            case EMAIL: pLUserAlertMethodType = PLUserAlertMethodType.EMAIL;
            break;
            case MOBILE_PHONE: pLUserAlertMethodType = PLUserAlertMethodType.MOBILE_PHONE;
            break;
            // Reached for any domain constant other than EMAIL or MOBILE_PHONE. The conversion
            // then fails with IllegalArgumentException rather than silently dropping the value.
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + userAlertMethodType );
        }

        return pLUserAlertMethodType;
    }

    /**
     * Returns null for a null DTO; toAccountUser never passes one, because it checks for null
     * first.
     */
    protected AccountUserDetails toAccountUserDetails(PLAccountUser pLAccountUser) {
        if ( pLAccountUser == null ) {
            return null;
        }

        boolean verified = false;
        int id = 0;
        verified = pLAccountUser.isVerified();
        // The details take their id from getAccountId, so they hold the account id, not the user
        // id that toAccountUser copies.
        id = pLAccountUser.getAccountId();
        // The status is computed from the whole DTO by the inherited toAccountUserStatus.
        AccountUserStatus status = toAccountUserStatus( pLAccountUser );

        AccountUserDetails accountUserDetails = new AccountUserDetails( id, status, verified );

        return accountUserDetails;
    }

    /**
     * Example: [EMAIL, null] becomes [UserAlertMethodType.EMAIL, null]. A single unmapped constant
     * aborts the whole list with IllegalArgumentException.
     */
    protected List<UserAlertMethodType> toUserAlertMethodTypes(List<PLUserAlertMethodType> list) {
        if ( list == null ) {
            return null;
        }

        // The list is presized to the input length because the output holds exactly one element
        // per input element.
        List<UserAlertMethodType> list1 = new ArrayList<UserAlertMethodType>( list.size() );
        for ( PLUserAlertMethodType pLUserAlertMethodType : list ) {
            list1.add( toUserAlertMethodType( pLUserAlertMethodType ) );
        }

        return list1;
    }

    /**
     * This mirrors toPLUserAlertMethodType for incoming data: null maps to null, and EMAIL and
     * MOBILE_PHONE map to the domain constants of the same name.
     */
    protected UserAlertMethodType toUserAlertMethodType(PLUserAlertMethodType pLUserAlertMethodType) {
        if ( pLUserAlertMethodType == null ) {
            return null;
        }

        UserAlertMethodType userAlertMethodType;

        switch ( pLUserAlertMethodType ) {
            case EMAIL: userAlertMethodType = UserAlertMethodType.EMAIL;
            break;
            case MOBILE_PHONE: userAlertMethodType = UserAlertMethodType.MOBILE_PHONE;
            break;
            // Any DTO constant other than the two handled ones throws, which stops mapping of the
            // entire user.
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + pLUserAlertMethodType );
        }

        return userAlertMethodType;
    }

    /**
     * The same shape as toUserAlertMethodTypes, going outward to request DTOs. A null list stays
     * null, and order and size are kept.
     */
    protected List<PLUserAlertMethodType> toPLUserAlertMethodTypes(List<UserAlertMethodType> list) {
        if ( list == null ) {
            return null;
        }

        List<PLUserAlertMethodType> list1 = new ArrayList<PLUserAlertMethodType>( list.size() );
        for ( UserAlertMethodType userAlertMethodType : list ) {
            list1.add( toPLUserAlertMethodType( userAlertMethodType ) );
        }

        return list1;
    }
}
