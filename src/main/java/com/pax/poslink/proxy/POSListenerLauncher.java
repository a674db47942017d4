/*
 * Keeps one process-wide launcher that starts and stops a POSListener as comm settings change. A
 * static block registers a settings callback: if the proxy is enabled and the comm type is
 * supported, it passes the settings to the listener and starts it; otherwise it stops. start makes
 * one attempt at once and, if that attempt was made, keeps retrying every 2 seconds on a
 * single-thread timer. stop shuts down the timer and the listener and clears both flags. init must
 * supply a listener, or no start does anything.
 */
package com.pax.poslink.proxy;

import com.pax.poslink.AbstractPosLink;
import com.pax.poslink.CommSetting;
import com.pax.poslink.setting.POSLinkCommSettingListenerManager;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class POSListenerLauncher {

    static {
        POSLinkCommSettingListenerManager.addListener(new POSLinkCommSettingListenerManager.POSLinkCommSettingListener() {
            @Override
            public void onSet(CommSetting commSetting) {
                if(commSetting == null)
                    return;
                LogStaticWrapper.getLog().d("POSLinkCommSettingListener:" + commSetting.isEnableProxy());
                // While the listener is busy with a transaction, a settings change is ignored
                // entirely, with no restart and no stop.
                if (getInstance().isProxyProcessing()) {//other transaction processing
                    return;
                }

                if (commSetting.isEnableProxy() && ProxyUtil.SUPPORT_COMM_TYPE.contains(commSetting.getType())) {
                    getInstance().setCommSetting(commSetting);
                    getInstance().start();
                } else {
                    getInstance().stop();
                }
            }
        });
    }

    private static volatile POSListenerLauncher instance;

    /**
     * Set to true just before listener.start and back to false by the callback the listener runs
     * on finish, or by stop.
     */
    private volatile boolean running;
    /**
     * Set when listener.start throws IOException, so startListener tries again on the next tick
     * even though running is still true.
     */
    private volatile boolean connectFailed;
    private ScheduledExecutorService timer;

    private POSListener listener;

    private POSListenerLauncher() {
    }

    public static POSListenerLauncher getInstance() {
        synchronized (POSListenerLauncher.class) {
            if (instance == null) {
                instance = new POSListenerLauncher();
            }
        }
        return instance;
    }

    public void init(POSListener posListener) {
        listener = posListener;
    }

    public boolean isProxyProcessing() {
        return listener != null && listener.isProcessing();
    }

    public void setCommSetting(CommSetting commSetting) {
        // Stopping first lets the next start use the new settings; if AbstractPosLink is busy, the
        // listener keeps its old settings.
        stop();
        if(!AbstractPosLink.isProcessing()){//other transaction processing
            if (listener != null) {
                listener.setCommSetting(commSetting);
            }
        }
    }

    public void start() {
        if (startListener())//listener already running or another transaction processing
            return;

        startTimer();
    }

    public void stop() {
        // The retry timer can still be ticking when nothing runs (a start that found no listener,
        // or a session that ended), so only a stop with neither running returns early.
        if (!running && (timer == null || timer.isShutdown()))
            return;

        LogStaticWrapper.getLog().d("POS Listener Launcher stop");

        if (timer != null) {
            timer.shutdownNow();
        }

        LogStaticWrapper.getLog().d("POS Listener Launcher timer shutdown");

        if (listener != null)
            listener.stop();

        LogStaticWrapper.getLog().d("POS Listener Launcher stop finish");

        running = false;
        connectFailed = false;
    }

    private void startTimer() {
        // Shutting down any earlier timer keeps at most one retry task scheduled.
        if (timer != null) {
            timer.shutdownNow();
        }
        timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setName("Timer Single Thread");
                return t;
            }
        });

        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                LogStaticWrapper.getLog().d("POS listener timer runs");
                // check if the timer was cancelled by other threads
                if (!timer.isShutdown()) {
                    startListener();
                }
            }
        }, 2000, 2000, TimeUnit.MILLISECONDS);
    }

    /**
     *
     * @return true : no start attempted (already running or another transaction processing).
     *         false : a start of the listener was attempted
     */
    private boolean startListener(){
        // Example: running is true and connectFailed is true after an IOException, so the first
        // test is false and a retry runs unless listener.isRunning() reports true.
        if ((running && !connectFailed) || (listener != null && listener.isRunning())) {
            return true;
        }
        if(AbstractPosLink.isProcessing()){
            //other transaction processing
            return true;
        }
        try {
            LogStaticWrapper.getLog().d("start pos listener");
            if(listener != null) {
                // With no listener, running stays false and the method still returns false, so the
                // timer keeps ticking.
                running = true;
                listener.start(new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                    }
                });
            }
            LogStaticWrapper.getLog().d("start pos listener finish");
        } catch (IOException e) {
            connectFailed = true;
            LogStaticWrapper.getLog().d("pos listener connect error");
        }
        // False means an attempt was made or failed with IOException, which tells start to
        // schedule the retry timer.
        return false;
    }
}
