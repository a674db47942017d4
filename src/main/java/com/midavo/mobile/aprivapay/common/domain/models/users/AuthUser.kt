/*
 * Holds an authenticated user's profile, exposing the User fields while keeping the auth id and
 * the two agreement flags private. Equality, hashing and the text form are written by hand and
 * cover every constructor field, so two instances built from the same values compare equal and
 * hash alike.
 */
package com.midavo.mobile.aprivapay.common.domain.models.users

import com.midavo.mobile.aprivapay.common.domain.models.Email

class AuthUser(
    override val id: Int,
    private val authId: AuthUserId,
    override val userName: String,
    override val firstName: String,
    override val lastName: String,
    override val email: Email,
    override val isMasterUser: Boolean,
    private val userBillingAgreementAccepted: Boolean,
    private val surchargeAgreementAccepted: Boolean,
) : User {

    /**
     * Checks fields in declaration order and returns false at the first mismatch; the private
     * fields count too, so users who differ only in an agreement flag are not equal.
     */
    override fun equals(other: Any?) = when {
        this === other -> true
        other !is AuthUser -> false
        id != other.id -> false
        (authId == other.authId).not() -> false
        userName != other.userName -> false
        firstName != other.firstName -> false
        lastName != other.lastName -> false
        email != other.email -> false
        isMasterUser != other.isMasterUser -> false
        userBillingAgreementAccepted != other.userBillingAgreementAccepted -> false
        surchargeAgreementAccepted != other.surchargeAgreementAccepted -> false
        else -> true
    }

    /**
     * Folds each field in with the 31 multiplier, in the same order and over the same fields as
     * equals, so equal users always share a hash code.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + authId.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + isMasterUser.hashCode()
        result = 31 * result + userBillingAgreementAccepted.hashCode()
        result = 31 * result + surchargeAgreementAccepted.hashCode()
        return result
    }

    /**
     * The agreement flags are printed under hasAccepted labels rather than their field names.
     */
    override fun toString(): String {
        return "AuthUser(id=$id, authId=$authId, userName=$userName, firstName=$firstName, " +
                "lastName=$lastName, email=$email, isMasterUser=$isMasterUser, " +
                "hasAcceptedUserBillingAgreement=$userBillingAgreementAccepted, " +
                "hasAcceptedSurchargeAgreement=$surchargeAgreementAccepted)"
    }
}
