/*
 * Declares an empty interface with no members, implemented by MasterDetailViewModelImpl.
 */
package com.midavo.mobile.aprivapay.base.masterdetail.viewmodels

interface MasterDetailViewModel
