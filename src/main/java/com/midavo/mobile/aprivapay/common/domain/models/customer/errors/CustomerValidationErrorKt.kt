package com.midavo.mobile.aprivapay.common.domain.models.customer.errors
