package com.valnetia.roamreaderunifiedapi.constants;

/*
 * Stand-in for the reader SDK's Parameter (the SDK is not served). EMV data elements carry their
 * EMV tag; reader-specific values carry a private DFEExx tag. maxLength is the longest value in bytes.
 */
public enum Parameter {
    AdditionalTerminalCapabilities("9F40", 32),
    AmexExpresspayPseudoTrack1Data("DFEE10", 256),
    AmexExpresspayPseudoTrack2Data("DFEE11", 256),
    AmexExpresspayUnpredictableNumberRange("DFEE12", 256),
    AmountAuthorizedBinary("81", 32),
    AmountAuthorizedNumeric("9F02", 32),
    AmountOtherBinary("9F04", 32),
    AmountOtherNumeric("9F03", 32),
    ApplicationCryptogram("9F26", 32),
    ApplicationEffectiveDate("5F25", 32),
    ApplicationExpirationDate("5F24", 32),
    ApplicationIdentifier("4F", 32),
    ApplicationInterchangeProfile("82", 32),
    ApplicationLabel("50", 32),
    ApplicationPreferredName("9F12", 32),
    ApplicationPriorityIndicator("87", 32),
    ApplicationTransactionCounter("9F36", 32),
    AuthorizationCode("89", 32),
    AuthorizationResponseCode("8A", 32),
    AuthorizationResponseCodeList("DFEE13", 256),
    BatteryLevel("DFEE14", 256),
    BluetoothDeviceRssi("DFEE15", 256),
    CardExpDate("5F24", 32),
    CardHolderName("5F20", 32),
    CardholderLanguage("DFEE16", 256),
    CardholderVerificationMethodResult("9F34", 32),
    Command("DFEE17", 256),
    ContactlessInformationOut("DFEE18", 256),
    CryptogramInformationData("9F27", 32),
    CustomMenuSelectionResponse("DFEE19", 256),
    DedicatedFileName("84", 32),
    DefaultValueForDDOL("DF15", 32),
    DeviceLogs("DFEE1A", 256),
    DiscoverDPASPseudoTrack1Data("DFEE1B", 256),
    DiscoverDPASPseudoTrack2Data("DFEE1C", 256),
    EMVTLVData("DFEE1D", 256),
    EncryptedIsoPinBlock("DFEE1E", 256),
    EncryptedTrack("DFEE1F", 256),
    ErrorCode("DFEE20", 256),
    ErrorDetails("DFEE21", 256),
    ExtraProgressMessageFlag("DFEE22", 256),
    FirmwareVersion("DFEE23", 256),
    FormatID("DFEE24", 256),
    InteracContactlessFloorLimit("DFEE25", 256),
    InteracMerchantTypeIndicator("DFEE26", 256),
    InteracTerminalContactlessReceiptRequiredLimit("DFEE27", 256),
    InteracTerminalOptionStatus("DFEE28", 256),
    InteracTerminalTransactionInformation("DFEE29", 256),
    InteracTerminalTransactionType("DFEE2A", 256),
    InterfaceDeviceSerialNumber("9F1E", 32),
    IssuerApplicationData("9F10", 32),
    IssuerAuthenticationData("91", 32),
    IssuerScript1("71", 32),
    IssuerScript2("72", 32),
    IssuerScriptResults("9F5B", 32),
    KSN("DFEE2B", 256),
    LanguagePreference("5F2D", 32),
    ListOfApplicationIdentifiers("DFEE2C", 256),
    MagStripeFallbackRules("DFEE2D", 256),
    Maximumtargetpercentage("DF13", 32),
    MerchantCategoryCode("9F15", 32),
    OnlinePINBlock("DFEE2E", 256),
    OnlinePINBlockFormat("DFEE2F", 256),
    OnlinePINKeyLocator("DFEE30", 256),
    OnlinePINSMID("DFEE31", 256),
    OverallContactlessTransactionLimit("DFEE32", 256),
    P2Field("DFEE33", 256),
    PAN("5A", 32),
    PANSequenceNumber("5F34", 32),
    POSEntryMode("9F39", 32),
    PayPassThirdPartyData("9F6E", 32),
    PayPassTransactionOutcome("DFEE34", 256),
    ReaderVersionInfo("DFEE35", 256),
    RedactedCardNumber("DFEE36", 256),
    ResponseCode("DFEE37", 256),
    ResponseType("DFEE38", 256),
    ResultofOnlineProcess("DFEE39", 256),
    RoamEncryptedEMVdata("DFEE3A", 256),
    TargetPercentage("DF12", 32),
    TerminalActionCodeDefault("DF8120", 256),
    TerminalActionCodeDenial("DF8121", 256),
    TerminalActionCodeOnline("DF8122", 256),
    TerminalApplicationIdentifier("9F06", 32),
    TerminalApplicationVersionNumber("9F09", 32),
    TerminalCapabilities("9F33", 32),
    TerminalCountryCode("9F1A", 32),
    TerminalDecisionafterGenerateAC("DFEE3B", 256),
    TerminalFloorLimit("9F1B", 32),
    TerminalIdentification("9F1C", 32),
    TerminalType("9F35", 32),
    TerminalVerificationResults("95", 32),
    ThresholdValue("DF11", 32),
    TipAmount("DFEE3C", 256),
    Track2Data("DFEE3D", 256),
    Track2EquivalentData("57", 32),
    TransactionCategoryCode("9F53", 32),
    TransactionCurrencyCode("5F2A", 32),
    TransactionCurrencyExponent("5F36", 32),
    TransactionDate("9A", 32),
    TransactionSequenceCounter("9F41", 32),
    TransactionStatusInformation("9B", 32),
    TransactionTime("9F21", 32),
    TransactionType("9C", 32),
    UnpredictableNumber("9F37", 32),
    UsbDeviceInfo("DFEE3E", 256),
    VisaContactlessOfflineAvailableSpendingAmount("DFEE3F", 256),
    WrapperforIssuerScriptTagWithIncorrectLength("DFEE40", 256);

    private final String tagString;
    private final int maxLength;

    Parameter(String tagString, int maxLength) {
        this.tagString = tagString;
        this.maxLength = maxLength;
    }

    public String getTagString() {
        return tagString;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public static Parameter fromTag(String tag) {
        for (Parameter parameter : values()) {
            if (parameter.tagString.equalsIgnoreCase(tag)) {
                return parameter;
            }
        }
        return null;
    }
}
