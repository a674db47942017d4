package com.midavo.mobile.aprivapay.common.data.mappers
