package com.midavo.mobile.aprivapay.common.data.models.internal

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

interface DynamicServerMessageAction : Parcelable {
    /**
     * every action must have an ID of some sort
     *
     * @return the numeric id of the action
     */
    val id: Int

    @Parcelize
    enum class KnownAction(override val id: Int) : DynamicServerMessageAction {
        CONTINUE(1000), MESSAGE(1001), NAG(1002), BLOCK(1003)
    }

    @Parcelize
    data class UnknownAction(override val id: Int) : DynamicServerMessageAction

    companion object {
        /**
         * @param id the id of the action
         * @return if the id corresponds to a known action then the known action will be returned, otherwise an
         * [UnknownAction] carrying the id will be returned
         */
        fun fromId(id: Int): DynamicServerMessageAction {
            // Scans in declaration order; ids are unique, so the first match is the only match.
            // Any id outside 1000 to 1003 becomes an UnknownAction rather than failing.
            KnownAction.values().forEach {
                if (it.id == id) return it
            }
            return UnknownAction(id)
        }
    }
}
