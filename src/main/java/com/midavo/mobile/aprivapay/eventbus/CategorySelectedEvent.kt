/*
 * Event object that carries a single Category and no other state.
 */
package com.midavo.mobile.aprivapay.eventbus

import com.midavo.mobile.aprivapay.common.data.models.internal.Category

class CategorySelectedEvent(val category: Category)
