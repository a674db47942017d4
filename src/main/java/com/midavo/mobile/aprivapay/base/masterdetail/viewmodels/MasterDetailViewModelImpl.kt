/*
 * Implements the empty MasterDetailViewModel interface with a class that adds no members.
 */
package com.midavo.mobile.aprivapay.base.masterdetail.viewmodels

class MasterDetailViewModelImpl : MasterDetailViewModel
