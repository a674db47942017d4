/*
 * Empty class whose only content is the data binding BindingBuildInfo annotation.
 */
package com.midavo.mobile.aprivapay;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
