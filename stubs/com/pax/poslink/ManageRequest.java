package com.pax.poslink;

/* Stand-in for the POSLink library's manage (terminal screen and peripheral) request (the library is not served). */
public class ManageRequest {
    public static final int TRANS_TYPE_SHOW_DIALOG = 4;
    public static final int TRANS_TYPE_GET_SIGNATURE = 5;
    public static final int TRANS_TYPE_SHOW_MESSAGE = 6;
    public static final int TRANS_TYPE_CLEAR_MESSAGE = 8;
    public static final int TRANS_TYPE_DO_SIGNATURE = 10;
    public static final int TRANS_TYPE_MIFARE_CARD = 30;

    public int TransType;
    public String Title = "";
    public String Button1 = "";
    public String Button2 = "";
    public String Button3 = "";
    public String Button4 = "";
    public String DisplayMessage = "";
    public String TimeOut = "";
    public String ContinuousScreen = "";
    public String SigSavePath = "";
    public String M1Command = "";
    public String BlockNo = "";
    public String UpdateBlockNo = "";
    public String BlockValue = "";
    public String Password = "";
    public String PasswordType = "";

    /** The code of a transaction type named as the terminal documents it, -1 for an unknown name. */
    public int ParseTransType(String name) {
        if (name == null) {
            return -1;
        }
        switch (name.toUpperCase(java.util.Locale.ROOT)) {
            case "SHOWDIALOG":
                return TRANS_TYPE_SHOW_DIALOG;
            case "GETSIGNATURE":
                return TRANS_TYPE_GET_SIGNATURE;
            case "SHOWMESSAGE":
                return TRANS_TYPE_SHOW_MESSAGE;
            case "CLEARMESSAGE":
                return TRANS_TYPE_CLEAR_MESSAGE;
            case "DOSIGNATURE":
                return TRANS_TYPE_DO_SIGNATURE;
            case "MIFARECARD":
                return TRANS_TYPE_MIFARE_CARD;
            // Only these six names map to a code in this stub; any other manage type name the
            // POSLink library accepts gives -1 here.
            default:
                return -1;
        }
    }
}
