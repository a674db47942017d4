/*
 * Contract for an adapter that is set up by initialize and then runs Commands, each returning a
 * non-null results map keyed by Parameter.
 */
package com.valnetia.roamreaderunifiedapi.firmwaremanager;

import androidx.annotation.NonNull;

import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;

import java.util.EnumMap;

public interface TemAdapterInterface {
    @NonNull
    EnumMap<Parameter, Object> initialize();

    @NonNull
    EnumMap<Parameter, Object> execute(Command command);
}
