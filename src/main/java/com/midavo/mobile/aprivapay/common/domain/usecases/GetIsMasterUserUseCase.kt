/*
 * Empty interface with no members; it defines no operation of its own.
 */
package com.midavo.mobile.aprivapay.common.domain.usecases

interface GetIsMasterUserUseCase
