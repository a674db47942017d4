package com.pax.poslink;

/* Stand-in for the POSLink library's outcome of one exchange with the terminal (the library is not served). */
public class ProcessTransResult {
    public enum ProcessTransResultCode {
        OK,
        ERROR,
        TimeOut
    }

    public ProcessTransResultCode Code = ProcessTransResultCode.ERROR;
    public String Msg = "";
}
