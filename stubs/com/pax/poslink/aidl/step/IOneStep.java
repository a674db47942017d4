package com.pax.poslink.aidl.step;

/* Stand-in for the POSLink library's step handler (the library is not served): one step message to the user's callback. */
public interface IOneStep<T> {
    void handle(String input, T userCallback);
}
