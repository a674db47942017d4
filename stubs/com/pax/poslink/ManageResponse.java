package com.pax.poslink;

/* Stand-in for the POSLink library's manage response (the library is not served). */
public class ManageResponse {
    public String ResultCode = "";
    public String ResultTxt = "";
    public String ButtonNum = "";
    public String SigFileName = "";
    public String BlockValue = "";
}
