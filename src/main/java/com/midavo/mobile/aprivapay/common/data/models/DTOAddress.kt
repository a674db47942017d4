/*
 * Declares an empty marker interface, which AddressToDtoAdapter implements without members.
 */
package com.midavo.mobile.aprivapay.common.data.models

interface DTOAddress
