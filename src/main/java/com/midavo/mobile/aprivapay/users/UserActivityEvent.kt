/*
 * Requests to create a user, open one by ID, or close the detail.
 */
package com.midavo.mobile.aprivapay.users

sealed interface UserActivityEvent
{
    object LaunchNewUserEvent: UserActivityEvent
    data class LaunchUserEvent(val userId: Int): UserActivityEvent
    object CloseUserEvent: UserActivityEvent
}
