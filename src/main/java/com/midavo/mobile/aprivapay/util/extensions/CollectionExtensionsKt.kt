package com.midavo.mobile.aprivapay.util.extensions
