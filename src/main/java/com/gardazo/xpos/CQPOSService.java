/*
 * Implements the QPOSService listener interface with an empty body in every overridden method, so
 * an instance can be registered to receive the service's callbacks and does nothing with any of
 * them. There are no fields and no shared state, so callback order, threading and repeated calls
 * have no effect here. A subclass can override only the callbacks it needs and keep no-ops for the
 * rest.
 */
package com.gardazo.xpos;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Since the class is not abstract, any abstract method of the interface left unimplemented stops
 * it compiling, so a method added to QPOSServiceListener needs a matching stub here.
 */
public class CQPOSService implements QPOSService.QPOSServiceListener {


    @Override
    public void o(String data, String randomKey, String str) {

    }

    @Override
    public void a(boolean b) {

    }

    /**
     * Trade outcomes are dropped: neither the result enum nor the decodeData table is read, so
     * either may be null without error.
     */
    @Override
    public void onDoTradeResult(QPOSService.DoTradeResult doTradeResult, Hashtable<String, String> decodeData) {

    }

    /**
     * The info table passed here is not read or stored, so a caller keeping its own reference can
     * reuse or change it freely.
     */
    @Override
    public void onQposInfoResult(Hashtable<String, String> decodeData) {

    }

    @Override
    public void d() {

    }

    @Override
    public void t() {

    }

    @Override
    public void w(String s) {

    }

    @Override
    public void d0(String orderID, Hashtable<String, String> decodeData) {

    }

    /**
     * Returns without acting on str; since the method is void and empty, any response to the
     * online request has to come from an override.
     */
    @Override
    public void onRequestOnlineProcess(String str) {

    }

    /**
     * Takes no data and touches no state, so repeated calls are harmless.
     */
    @Override
    public void onRequestWaitingUser() {

    }

    @Override
    public void x(Hashtable<String, String> decodeData) {

    }

    @Override
    public void O(boolean b, String s) {

    }

    @Override
    public void q(QPOSService.FelicaStatusCode statusCode) {

    }

    @Override
    public void y(boolean b) {

    }

    @Override
    public void Z(boolean b) {

    }

    @Override
    public void g(QPOSService.FelicaStatusCode statusCode) {

    }

    @Override
    public void t0(boolean result, Hashtable<String, String> decodeData) {

    }

    /**
     * The aidList is neither read nor indexed, so an empty or null list causes no exception, and
     * no application is chosen here.
     */
    @Override
    public void onRequestSelectEmvApp(ArrayList<String> aidList) {

    }

    @Override
    public void A(boolean result) {

    }

    @Override
    public void u(Hashtable<String, String> cardSecInfo) {

    }

    @Override
    public void n0(boolean b) {

    }

    @Override
    public void e(String s) {

    }

    @Override
    public void P(String s) {

    }

    @Override
    public void k0(Hashtable<String, String> decodeData) {

    }

    @Override
    public void B0(boolean b) {

    }

    @Override
    public void S(HashMap<String, String> maps) {

    }

    @Override
    public void J(Hashtable<String, String> decodeData) {

    }

    @Override
    public void E(LinkedHashMap<String, Integer> keyMap) {

    }

    @Override
    public void f(String captruedCardNo) {

    }

    @Override
    public void I(boolean b, String data) {

    }

    @Override
    public void b0(boolean result, String data) {

    }

    @Override
    public void n(String templateTLV) {

    }

    @Override
    public void K(String f55) {

    }

    @Override
    public void Q(List<String> emvFid) {

    }

    @Override
    public void u0(boolean b) {

    }

    @Override
    public void Y(String capk) {

    }

    @Override
    public void l(Hashtable<String, String> emvData) {

    }

    @Override
    public void z(boolean b) {

    }

    /**
     * The template string is not parsed, so any format, empty or null, is accepted.
     */
    @Override
    public void onGetBuzzerStatusResult(String template) {

    }

    @Override
    public void r0(byte[] encryptedCardData) {

    }

    @Override
    public void j0(boolean b) {

    }

    @Override
    public void X0(Hashtable<String, String> rsaTlvData) {

    }

    @Override
    public void v(boolean b) {

    }

    @Override
    public void K0(String text) {

    }

    @Override
    public void Z0(boolean b, String TVR, String TSI, int cvmResults) {

    }

    @Override
    public void C0() {

    }

    @Override
    public void g1(String pinConverterCiphertext) {

    }

    @Override
    public void P0(boolean b, String dueTime) {

    }

    @Override
    public void i0(String result) {

    }

    @Override
    public void p(boolean b, boolean o) {

    }

    @Override
    public void c1(boolean b, String bStrSignature) {

    }

    @Override
    public void L0(boolean b) {

    }

    @Override
    public void e0(Hashtable<String, String> rsaTlvData) {

    }

    @Override
    public void M0(Hashtable<String, String> pedRsaResult) {

    }

    /**
     * No connection flag is held in this class, so nothing needs resetting, and a disconnect
     * arriving before any connect is harmless.
     */
    @Override
    public void onRequestQposDisconnected() {

    }

    @Override
    public void x0(boolean b) {

    }

    @Override
    public void O1(String idcardData, Hashtable<String, String> data) {

    }

    @Override
    public void K1(boolean b) {

    }

    @Override
    public void D(String startCardData, String endCardData) {

    }

    @Override
    public void c0(boolean b) {

    }

    @Override
    public void Y0(boolean b) {

    }

    @Override
    public void b1(List<DFNameEntity> lists, int status) {

    }

    /**
     * The result enum is not inspected, so constants added to UpdateInformationResult need no
     * change here.
     */
    @Override
    public void onUpdatePosFirmwareResult(QPOSService.UpdateInformationResult result) {

    }

    @Override
    public void A0(String nfc) {

    }

    @Override
    public void W(String nfc) {

    }

    @Override
    public void T(List<String> passedAids) {

    }

    @Override
    public void X(boolean b) {

    }

    /**
     * The body is empty, so no confirmation is produced here; an override must act if the flow
     * needs one.
     */
    @Override
    public void onRequestFinalConfirm() {

    }

    @Override
    public void H1(boolean flag, String respData, String posentryMode) {

    }

    @Override
    public void h(String serialNo) {

    }

    @Override
    public void i(boolean b) {

    }

    @Override
    public void J0(boolean b) {

    }

    @Override
    public void f0(int resut) {

    }

    @Override
    public void I0(boolean confiscate, String offlineTime, int times) {

    }

    @Override
    public void M1() {

    }

    @Override
    public void k(String plainText, String cipherText) {

    }

    @Override
    public void F0(String s) {

    }

    @Override
    public void m(boolean isRandom, String error) {

    }

    @Override
    public void m1(boolean isSuccess) {

    }

    /**
     * ATRdata, random and length are all dropped; length is never checked against ATRdata, so
     * mismatched or negative values pass silently.
     */
    @Override
    public void onReturnPowerOnIccResult(boolean b, String ATRdata, String random, int length) {

    }

    @Override
    public void M(boolean b) {

    }

    /**
     * Takes no arguments and does nothing, so no amount is supplied from this class.
     */
    @Override
    public void onRequestSetAmount() {

    }

    @Override
    public void h1(boolean b) {

    }

    @Override
    public void L1(boolean b) {

    }

    @Override
    public void l1(String data) {

    }

    /**
     * The flag b is ignored whether it is true or false.
     */
    @Override
    public void onReturnPowerOffIccResult(boolean b) {

    }

    @Override
    public void C(boolean isSuccess) {

    }

    /**
     * isSuccess is ignored, so a failed result is not reported from here.
     */
    @Override
    public void onSetBuzzerResult(boolean isSuccess) {

    }

    @Override
    public void z0() {

    }

    /**
     * The nfc string is neither parsed nor stored.
     */
    @Override
    public void onRequestTransactionLog(String nfc) {

    }

    @Override
    public void l0(int nfcStatus, String aidOrAfl, String type) {

    }

    @Override
    public void V(QPOSService.FirmwareStatus firmwareStatus, String data, QPOSService.QposStatus status) {

    }

    @Override
    public void onReturnCustomConfigResult(boolean b, String data) {

    }

    /**
     * No time value is produced; the method is void, so any time data must be sent through another
     * call in an override.
     */
    @Override
    public void onRequestTime() {

    }

    @Override
    public void onReturnReversalData(String tlv) {

    }

    @Override
    public void D0(boolean b) {

    }

    @Override
    public void t1(String pan) {

    }

    @Override
    public void R0(boolean result) {

    }

    /**
     * No field tracks the link, so onRequestQposConnected and onRequestQposDisconnected may arrive
     * in any order or repeat without effect.
     */
    @Override
    public void onRequestQposConnected() {

    }

    @Override
    public void H(String time, String id) {

    }

    @Override
    public void J1() {

    }

    @Override
    public void Q0(Map<String, String> encData) {

    }

    @Override
    public void H0(boolean isSuccess) {

    }

    @Override
    public void N0() {

    }

    @Override
    public void E0(boolean result, String cardAtr, int ack) {

    }

    /**
     * The ADPData table is neither read nor kept, so none of its values stay in this object after
     * the call returns.
     */
    @Override
    public void onReturnGetPinResult(Hashtable<String, String> ADPData) {

    }

    @Override
    public void G1(boolean b, String s) {

    }

    @Override
    public void q0(boolean b) {

    }

    @Override
    public void e1(Hashtable<String, String> pciTlvData) {

    }

    @Override
    public void F1(boolean b) {

    }

    /**
     * The id is unused and no batch data is returned from here.
     */
    @Override
    public void onRequestBatchData(String id) {

    }

    @Override
    public void j(boolean ishasModeFlag, String sig) {

    }

    @Override
    public void s1(Hashtable<String, String> pedRsaResult) {

    }

    @Override
    public void a0(boolean b) {

    }

    @Override
    public void a1(String bluetoothId) {

    }

    @Override
    public void U0() {

    }

    @Override
    public void k1(String data) {

    }

    /**
     * Cancellation needs no cleanup because this class starts nothing and holds no resources.
     */
    @Override
    public void onTradeCancelled() {

    }

    @Override
    public void C1(Hashtable<String, String> maps) {

    }

    /**
     * The transactionResult enum is ignored; null and every constant are treated the same.
     */
    @Override
    public void onRequestTransactionResult(QPOSService.TransactionResult transactionResult) {

    }

    @Override
    public void y1(boolean isSuccess) {

    }

    /**
     * Each BluetoothDevice is dropped rather than collected, so repeated reports of one device
     * leave no duplicates here.
     */
    @Override
    public void onDeviceFound(BluetoothDevice bluetoothDevice) {

    }

    @Override
    public void h0(List<AIDNameEntity> appNameList) {

    }

    @Override
    public void x1(QPOSService.UpdateInformationResult updateInformationResult) {

    }

    @Override
    public void g0() {

    }

    @Override
    public void p1(String data) {

    }

    @Override
    public void q1(String clSspTVR) {

    }

    @Override
    public void A1(boolean isSuccess, Hashtable<String, String> data) {

    }

    @Override
    public void y0(QPOSService.TransactionResult transactionResult, String applicationDetails) {

    }

    @Override
    public void r1(boolean isSuccess) {

    }

    @Override
    public void I1(Hashtable<String, String> pedRsaResult) {

    }

    @Override
    public void O0(Hashtable<String, String> decodeData) {

    }

    @Override
    public void S0(boolean b) {

    }

    @Override
    public void o1(Hashtable<String, String> data) {

    }

    /**
     * The Display value is not shown, stored or logged; null is accepted since it is never
     * dereferenced.
     */
    @Override
    public void onRequestDisplay(QPOSService.Display msg) {

    }

    @Override
    public void m0(String pin) {

    }

    @Override
    public void s(String sessionKey) {

    }

    @Override
    public void T0() {

    }

    @Override
    public void n1(String nfcBatchData) {

    }

    @Override
    public void L(boolean b) {

    }

    @Override
    public void v1(QPOSService.FelicaStatusCode statusCode, String data, String TLV) {

    }

    @Override
    public void N1(boolean b, String data) {

    }

    @Override
    public void u1(boolean b) {

    }

    @Override
    public void f1(boolean isSuccess) {

    }

    @Override
    public void B1(boolean b) {

    }

    @Override
    public void D1(String data) {

    }

    /**
     * Errors are swallowed: onError neither logs nor rethrows, so a failure passed to it leaves no
     * trace unless a subclass overrides it.
     */
    @Override
    public void onError(QPOSService.Error error) {

    }

    @Override
    public void V0(String data) {

    }

    @Override
    public void w1(boolean b, Hashtable<String, String> data) {

    }

    @Override
    public void z1(Hashtable<String, String> data) {

    }


}
