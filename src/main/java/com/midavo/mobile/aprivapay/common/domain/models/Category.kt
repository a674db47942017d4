package com.midavo.mobile.aprivapay.common.domain.models

/**
 * An inventory category: its title, server identifier and display colour.
 */
data class Category(val title: String, val identifier: String, val color: String)
