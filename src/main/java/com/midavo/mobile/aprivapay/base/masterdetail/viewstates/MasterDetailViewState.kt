/*
 * Holds mutable master-detail screen flags, defaulting to no selection and false.
 */
package com.midavo.mobile.aprivapay.base.masterdetail.viewstates

data class MasterDetailViewState(
    var selectedId: String? = null,
    var isDualPane: Boolean = false,
    var doesDetailHaveChanges: Boolean = false,
)
