package com.midavo.mobile.aprivapay.base.recyclerview
