/*
 * There are three ways an inventory quantity can be updated: add, recount or remove.
 */
package com.midavo.mobile.aprivapay.common.domain.models.inventory

enum class QuantityUpdateMethod {
    ADD, RECOUNT, REMOVE
}
