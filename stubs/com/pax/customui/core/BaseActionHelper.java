package com.pax.customui.core;

import android.os.Bundle;

import com.pax.customui.core.api.IRespStatus;
import com.pax.customui.core.api.IUIListener;

/*
 * Stand-in for the custom-UI library's action base (the library is not served). On a PAX terminal
 * the payment application asks the app to show a screen and waits for the answer; that program is
 * not on this machine. A helper shows what it is handed (show) and reports each answer the app
 * gives to its status listener: next is accepted, abort declined, previous resets.
 */
public abstract class BaseActionHelper implements IActionHandler {
    private final IUIListener listener;
    private final IRespStatus status;
    private Bundle securityArea;
    private boolean started;

    protected BaseActionHelper(IUIListener listener, IRespStatus status) {
        this.listener = listener;
        this.status = status;
    }

    /** A screen request from the payment application, shown through this helper's listener. */
    public void show(Bundle data) {
        if (started) {
            showUI(listener, data != null ? data : new Bundle());
        }
    }

    protected void showUI(IUIListener listener, Bundle data) {
        if (listener != null) {
            listener.showDetail(TestHelper.showDetail(data));
        }
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public void sendAbort() {
        if (status != null) {
            status.onDeclined(-1, "ABORTED");
        }
    }

    @Override
    public void sendPrev() {
        if (status != null) {
            status.onReset();
        }
    }

    public void sendNext() {
        sendNext(new Bundle());
    }

    @Override
    public void sendNext(Bundle bundle) {
        if (status != null) {
            status.onAccepted();
        }
    }

    @Override
    public void setSecurityArea(Bundle bundle) {
        this.securityArea = bundle;
    }

    public Bundle getSecurityArea() {
        return securityArea;
    }
}
