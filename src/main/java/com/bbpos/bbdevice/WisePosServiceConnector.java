/*
 * Talks to a separate Android service through Messenger IPC and turns its asynchronous replies
 * into one blocking call. The constructor starts a HandlerThread whose looper runs ReplyHandler,
 * and bind asks the system to connect; onServiceConnected then supplies serviceMessenger.
 * sendRequest posts the JSON text, waits on the shared lock for up to five seconds, and
 * ReplyHandler parses the reply, writes it into lastResult and wakes the waiter. sendRequest
 * relies on serviceMessenger, which is set only after the connection callback has run.
 */
package com.bbpos.bbdevice;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.json.JSONObject;

class WisePosServiceConnector {

    /**
     * This lock guards lastResult and is the monitor that sendRequest waits on and ReplyHandler
     * notifies.
     */
    private Object lock = new Object();
    class ReplyHandler extends Handler {
        public ReplyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // Only messages with the same what code that sendRequest sends are treated as service
            // replies, and any other message goes to the default Handler.
            if (message.what == 73961) {
                String rawData = message.getData().getString("rawDataFromWPService");
                // If the reply text is not valid JSON, lastResult is left untouched and nobody is
                // notified, so the waiter runs out its five seconds and returns the timeout
                // result.
                try {
                    JSONObject result = new JSONObject(rawData);
                    ControllerResult currentResult = parser.parse(result);

                    // Written on the reply thread under the lock, while sendRequest waits in
                    // lock.wait, then notifyAll wakes it.
                    synchronized (lock) {
                        lastResult.update(currentResult);
                        lock.notifyAll();
                    }
                } catch (Exception e) {
                }

            } else {
                super.handleMessage(message);
            }
        }
    }

    HandlerThread thread;
    CommandBuilder commands;
    ResponseParser parser;

    @SuppressLint("NewApi")
    ControllerResult sendRequest(JSONObject request) {
        Message message = Message.obtain(null, 73961, 0, 0);
        message.setAsynchronous(true);
        // replyTo makes the service answer to this object's handler thread rather than to the
        // caller's thread.
        message.replyTo = replyMessenger;

        Bundle b = new Bundle();
        b.putString("rawDataToWPService", request.toString());

        synchronized(lock) {
            // Loading the timeout failure first means that if no reply arrives within 5000 ms, the
            // copy returned below reports the timeout.
            lastResult.set(false, "", "WisePOS service timeout (error code - 4001)", BBDeviceController.Error.UNKNOWN);

            message.setData(b);
            try {
                // The send happens while the lock is held, so a fast reply blocks on the lock
                // until wait releases it and cannot be missed.
                serviceMessenger.send(message);
                lock.wait(5000);
            } catch (RemoteException e) {
                return new ControllerResult(false, "", e.toString(), BBDeviceController.Error.UNKNOWN);
            } catch (InterruptedException e) {
                return new ControllerResult(false, "", e.toString(), BBDeviceController.Error.UNKNOWN);
            }
            // Returns a copy, taken under the lock, so a later reply cannot change what this
            // caller holds.
            return new ControllerResult(lastResult);
        }
    }

    /**
     * Set and cleared by the connection callbacks, and unbind calls unbindService only while it is
     * true.
     */
    boolean bound;
    Context context;
    ControllerResult lastResult = new ControllerResult();


    Messenger replyMessenger = null;
    Messenger serviceMessenger = null;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            serviceMessenger = new Messenger(binder);
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
            bound = false;
        }

    };

    void bind() {
        Intent intent = new Intent();
        // The explicit package and class name target exactly one service, and the extra passes the
        // controller's API version along.
        intent.setComponent(new ComponentName("com.bbpos.bbdevice.bbdeviceservice", "com.bbpos.bbdevice.bbdeviceservice.BBWP_Service"));
        intent.putExtra("bbdeviceControllerVersion", BBDeviceController.getApiVersion());
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    void unbind() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
    }

    WisePosServiceConnector (Context context) {
        this.context = context;
        // Replies are handled on this dedicated thread, so a caller blocked in sendRequest does
        // not need its own looper for the reply to arrive.
        thread = new HandlerThread("WisePOSServiceConnectorThread");
        thread.start();
        Looper looper = thread.getLooper();

        replyMessenger = new Messenger(new ReplyHandler(looper));

        String applicationId = "";

        try {
            // If the package name cannot be read, the application id stays empty and commands are
            // still built.
            applicationId = context.getPackageName();
        } catch (Exception e) {
        }

        commands = new CommandBuilder(this, applicationId);
        parser = new ResponseParser();
    }

    CommandBuilder getCommands() {
        return commands;
    }
}
