/*
 * Holds the result of a chip or contactless card read as a mutable bean that a transaction carries
 * as its card data. The three cryptogram slots each take a ProtectedTlvData, which keeps the
 * encrypted sensitive tags apart from the plain ones. The remaining fields record verification,
 * PIN, kernel and terminal action codes exactly as set.
 */
package com.midavo.mobile;

/**
 * What a chip or contactless read produced: the cryptograms (ARQC, TC, AAC), verification, PIN
 * and the kernel used.
 */
public class EmvCardData extends CardData {
    private boolean contactless;
    /**
     * Each cryptogram slot starts null and stays null until its setter runs, so a read may fill
     * any mix of ARQC, TC and AAC.
     */
    private ProtectedTlvData arqcTlv;
    private ProtectedTlvData tcTlv;
    private ProtectedTlvData aacTlv;
    private CvmType cvmType;
    /**
     * The online PIN block and its KSN are separate fields set separately; nothing here ties
     * either one to the other or to cvmType.
     */
    private String onlinePinBlock;
    private String onlinePinKsn;
    private EmvKernel kernel;
    private String kernelHash;
    /**
     * Defaults to false, while kernel, kernelHash and the three TAC strings default to null.
     */
    private boolean magstripeData;
    private String tacDefault;
    private String tacOnline;
    private String tacDenial;

    public boolean isContactless() { return contactless; }
    public void setContactless(boolean contactless) { this.contactless = contactless; }
    public ProtectedTlvData getArqcTlv() { return arqcTlv; }
    public void setArqcTlv(ProtectedTlvData arqcTlv) { this.arqcTlv = arqcTlv; }
    public ProtectedTlvData getTcTlv() { return tcTlv; }
    public void setTcTlv(ProtectedTlvData tcTlv) { this.tcTlv = tcTlv; }
    public ProtectedTlvData getAacTlv() { return aacTlv; }
    public void setAacTlv(ProtectedTlvData aacTlv) { this.aacTlv = aacTlv; }
    public CvmType getCvmType() { return cvmType; }
    public void setCvmType(CvmType cvmType) { this.cvmType = cvmType; }
    public String getOnlinePinBlock() { return onlinePinBlock; }
    public void setOnlinePinBlock(String onlinePinBlock) { this.onlinePinBlock = onlinePinBlock; }
    public String getOnlinePinKsn() { return onlinePinKsn; }
    public void setOnlinePinKsn(String onlinePinKsn) { this.onlinePinKsn = onlinePinKsn; }
    public EmvKernel getKernel() { return kernel; }
    public void setKernel(EmvKernel kernel) { this.kernel = kernel; }
    public String getKernelHash() { return kernelHash; }
    public void setKernelHash(String kernelHash) { this.kernelHash = kernelHash; }
    public boolean isMagstripeData() { return magstripeData; }
    public void setMagstripeData(boolean magstripeData) { this.magstripeData = magstripeData; }
    public String getTacDefault() { return tacDefault; }
    public void setTacDefault(String tacDefault) { this.tacDefault = tacDefault; }
    public String getTacOnline() { return tacOnline; }
    public void setTacOnline(String tacOnline) { this.tacOnline = tacOnline; }
    public String getTacDenial() { return tacDenial; }
    public void setTacDenial(String tacDenial) { this.tacDenial = tacDenial; }
}
