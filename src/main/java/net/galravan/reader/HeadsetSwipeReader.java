/*
 * Drives a card reader attached through the headset jack. It tracks whether a headset with a
 * microphone is plugged in, runs a SwipeReader task on a background thread to fetch a KSN or read
 * a card swipe, and passes the task's status messages to a ReaderStateChangedListener.
 * ReaderHandler receives those messages and sets the shared state back to idle on each finishing
 * status. A broadcast receiver watches plug and noisy-audio events and stops the decode thread
 * when the headset goes away. A start call from idle first reports waiting for a device, then
 * either reports no device or launches decoding; stop and release both join the thread.
 */
package net.galravan.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;

final class HeadsetSwipeReader {
  private Context context;
  private boolean deviceConnected;
  private boolean headsetPlugged;
  private boolean audioNoisy;
  private boolean swipeAllowed;
  /**
   * hasOverrideLevel and hasOverrideFlag record whether setOverrideLevel or setOverrideFlag was
   * ever called, so startDecoding changes the task's volume settings only when a caller asked for
   * it.
   */
  private boolean hasOverrideLevel;
  private boolean hasOverrideFlag;
  private int overrideLevel;
  private boolean overrideFlag;
  private double timeout;
  /**
   * Moves from IDLE to WAITING_FOR_DEVICE in the start calls, then to RECORDING in startDecoding,
   * and back to IDLE through the handler, the notify helpers or joinDecodeThread; the start calls
   * do nothing unless it is IDLE.
   */
  private ReaderController.ReaderControllerState state;
  private HeadsetReceiver headsetReceiver;
  private ReaderController.ReaderStateChangedListener listener;
  private Thread decodeThread;
  private ReaderHandler handler;
  private SwipeReader decodeTask;

  /**
   * The null check keeps repeated calls from the constructor and startDecoding to one
   * registration; release clears the field so the next decode registers again.
   */
  private void registerHeadsetReceiver() {
    if (headsetReceiver == null) {
      headsetReceiver = new HeadsetReceiver();
      IntentFilter filter = new IntentFilter();
      filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
      filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
      context.registerReceiver(headsetReceiver, filter);
    }
  }

  /**
   * Asks the running task to stop, then blocks the calling thread until the decode thread ends; an
   * interrupted join is ignored.
   */
  private void joinDecodeThread() {
    if (decodeTask != null) {
      decodeTask.interrupt();
    }

    try {
      if (decodeThread != null && decodeThread.isAlive()) {
        decodeThread.join();
      }
    } catch (InterruptedException e) {
    }

    // Set whether or not a thread was running, so a later start call is accepted after stop,
    // release or an unplug.
    state = ReaderController.ReaderControllerState.STATE_IDLE;
  }

  private void notifyWaitingForDevice() {
    state = ReaderController.ReaderControllerState.STATE_WAITING_FOR_DEVICE;
    listener.onWaitingForDevice();
  }

  /**
   * Used both before decoding when no headset is found and for the task's NO_DEVICES_DETECTED
   * status.
   */
  private void notifyNoDeviceDetected() {
    state = ReaderController.ReaderControllerState.STATE_IDLE;
    listener.onNoDeviceDetected();
  }

  private void notifyError(String errMsg) {
    state = ReaderController.ReaderControllerState.STATE_IDLE;
    listener.onError(errMsg);
  }

  /**
   * The receiver is registered at once, so plug broadcasts update headsetPlugged from construction
   * onward.
   */
  public HeadsetSwipeReader(Context context, ReaderController.ReaderStateChangedListener listener) {
    this.swipeAllowed = false;
    this.handler = new ReaderHandler(this);
    this.deviceConnected = false;
    this.headsetPlugged = false;
    this.audioNoisy = false;
    this.hasOverrideLevel = false;
    this.hasOverrideFlag = false;
    this.overrideLevel = -1;
    this.overrideFlag = false;
    this.state = ReaderController.ReaderControllerState.STATE_IDLE;
    this.context = context;
    this.listener = listener;
    this.deviceConnected = false;
    this.headsetPlugged = false;
    this.audioNoisy = false;
    // Default passed to every new SwipeReader; nothing in this class changes it.
    this.timeout = 30.0D;
    this.registerHeadsetReceiver();
    // Briefly raise the music stream to its maximum, then restore the previous level.
    AudioManager audio = (AudioManager) this.context.getSystemService("audio");
    int currentVolume = audio.getStreamVolume(3);
    int maxVolume = audio.getStreamMaxVolume(3);
    audio.setStreamVolume(3, maxVolume, 16);
    audio.getStreamVolume(3);
    audio.setStreamVolume(3, currentVolume, 16);
  }

  final void stop() {
    this.joinDecodeThread();
  }

  final ReaderController.ReaderControllerState getState() {
    return this.state;
  }

  final boolean isDeviceConnected() {
    return this.deviceConnected;
  }

  final void release() {
    if (this.headsetReceiver != null) {
      try {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // which is swallowed so release can be called again.
        this.context.unregisterReceiver(this.headsetReceiver);
      } catch (IllegalArgumentException e) {
      }

      this.headsetReceiver = null;
    }

    this.joinDecodeThread();
    System.gc();
  }

  /**
   * Moves to waiting first because startDecoding launches only from that state; with no headset
   * the no-device notice returns it to idle.
   */
  final void startGetKsn() {
    if (this.state == ReaderController.ReaderControllerState.STATE_IDLE) {
      this.notifyWaitingForDevice();
      if (!this.isHeadsetPlugged()) {
        this.notifyNoDeviceDetected();
      } else {
        this.startDecoding(ToneGenerator.Command.GET_KSN);
      }
    }
  }

  final void setSwipeAllowed(boolean allowed) {
    this.swipeAllowed = allowed;
  }

  /**
   * A noisy-audio event counts as unplugged until the next plug broadcast clears audioNoisy.
   * Otherwise it reads the sticky ACTION_HEADSET_PLUG intent by registering a null receiver, which
   * is null if no plug broadcast has been sent. Both extras must equal 1, so headphones without a
   * microphone, which report microphone 0, give false.
   */
  final boolean isHeadsetPlugged() {
    if (this.audioNoisy) {
      return false;
    } else {
      IntentFilter filter = new IntentFilter();
      filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
      Intent intent = this.context.registerReceiver((BroadcastReceiver) null, filter);
      if (intent == null) {
        return false;
      } else {
        int state = intent.getExtras().getInt("state");
        int microphone = intent.getExtras().getInt("microphone");
        return state == 1 && microphone == 1;
      }
    }
  }

  final void startEnableSwipe() {
    if (this.state == ReaderController.ReaderControllerState.STATE_IDLE) {
      this.notifyWaitingForDevice();
      if (!this.isHeadsetPlugged()) {
        this.notifyNoDeviceDetected();
      } else {
        this.startDecoding(ToneGenerator.Command.ENABLE_SWIPE);
      }
    }
  }

  /**
   * headsetPlugged is refreshed only on a false-to-true change, so the receiver's later plug
   * comparison starts from the jack's current state.
   */
  final void setDeviceConnected(boolean connected) {
    if (this.deviceConnected != connected && connected) {
      this.headsetPlugged = this.isHeadsetPlugged();
    }

    this.deviceConnected = connected;
  }

  final void setOverrideFlag(boolean override) {
    this.hasOverrideFlag = true;
    this.overrideFlag = override;
  }

  final void setOverrideLevel(int level) {
    this.hasOverrideLevel = true;
    this.overrideLevel = level;
  }

  /**
   * Re-registers the receiver in case release removed it, builds a fresh task with the current
   * timeout and swipe flag, and applies any overrides before the thread starts; the returned
   * string is always empty.
   */
  private String startDecoding(ToneGenerator.Command command) {
    if (this.state == ReaderController.ReaderControllerState.STATE_WAITING_FOR_DEVICE) {
      this.registerHeadsetReceiver();
      this.decodeTask = new SwipeReader(this.handler, context, command, timeout, swipeAllowed);
      if (this.hasOverrideLevel) {
        this.decodeTask.setTargetVolume(this.overrideLevel);
      }

      if (this.hasOverrideFlag) {
        this.decodeTask.setVolumeOverride(this.overrideFlag);
      }

      this.state = ReaderController.ReaderControllerState.STATE_RECORDING;
      this.decodeThread = new Thread(this.decodeTask);
      this.decodeThread.start();
    }
    return "";
  }

  private final class HeadsetReceiver extends BroadcastReceiver {
    private HeadsetSwipeReader owner = HeadsetSwipeReader.this;

    @Override
    public final void onReceive(Context context, Intent intent) {
      // A noisy event marks the jack unusable and stops decoding at once, without an unplug
      // callback to the listener.
      if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
        this.owner.audioNoisy = true;
        this.owner.joinDecodeThread();
      }

      if (intent.getAction().equals(AudioManager.ACTION_HEADSET_PLUG)) {
        this.owner.audioNoisy = false;
        int state = intent.getExtras().getInt("state");
        int microphone = intent.getExtras().getInt("microphone");
        boolean plugged = state == 1 && microphone == 1;
        // Callbacks fire only when the plugged value changes and the device is marked connected;
        // an unplug stops decoding even when it is not connected.
        if (plugged != this.owner.headsetPlugged) {
          this.owner.headsetPlugged = plugged;
          if (plugged) {
            if (this.owner.deviceConnected) {
              this.owner.listener.onDevicePlugged();
            }
          } else {
            if (this.owner.deviceConnected) {
              this.owner.listener.onDeviceUnplugged();
            }

            this.owner.joinDecodeThread();
          }
        }
      }

    }
  }

  static final class ReaderHandler extends Handler {
    /**
     * Held weakly so queued messages do not keep the reader reachable; messages that arrive after
     * it is collected, or before any task exists, are dropped.
     */
    private WeakReference<HeadsetSwipeReader> controllerRef;

    ReaderHandler(HeadsetSwipeReader controller) {
      this.controllerRef = new WeakReference<>(controller);
    }

    @Override
    public final void handleMessage(Message message) {
      HeadsetSwipeReader controller = controllerRef.get();
      if (controller != null && controller.decodeTask != null) {
        switch (message.what) {
          case 2:
            // arg1 carries a SwipeStatus ordinal, so the sender and this lookup depend on the same
            // enum order.
            SwipeReader.SwipeStatus status = SwipeReader.SwipeStatus.values()[message.arg1];
            switch (status) {
              case DECODE_KSN_SUCCESS:
                controller.state = ReaderController.ReaderControllerState.STATE_IDLE;
                controller.listener.onGetKsnCompleted(controller.decodeTask.getKsn());
                break;
              case FAIL_TO_START:
                controller.notifyError((String) message.obj);
                break;
              case ERROR:
                controller.notifyError((String) message.obj);
                break;
              case INTERRUPTED:
                controller.state = ReaderController.ReaderControllerState.STATE_IDLE;
                controller.listener.onInterrupted();
                break;
              case TIMEOUT:
                controller.state = ReaderController.ReaderControllerState.STATE_IDLE;
                controller.listener.onTimeout();
                break;
              case NO_DEVICES_DETECTED:
                controller.notifyNoDeviceDetected();
                break;
              // Treated like a successful KSN read: the listener receives whatever getKsn returns.
              case NO_KSN_DETECTED:
                controller.state = ReaderController.ReaderControllerState.STATE_IDLE;
                controller.listener.onGetKsnCompleted(controller.decodeTask.getKsn());
                break;
              // RECORDING_CARD and CARD_SWIPE_DETECTED are progress notices and leave the state at
              // RECORDING.
              case RECORDING_CARD:
                controller.listener.onWaitingForCardSwipe();
                break;
              case CARD_SWIPE_DETECTED:
                controller.listener.onCardSwipeDetected();
                break;
              case DECODE_CARD_SUCCESS:
                controller.state = ReaderController.ReaderControllerState.STATE_IDLE;
                HashMap<String, String> cardData = controller.decodeTask.getCardData();
                controller.listener.onDecodeCompleted(cardData);
                break;
              case DECODE_KSN_FAIL:
              case DECODE_CARD_FAIL:
                controller.state = ReaderController.ReaderControllerState.STATE_IDLE;
                controller.listener.onDecodeError(controller.decodeTask.getDecodeResult());
            }
          case 1:
        }

        super.handleMessage(message);
      }
    }
  }
}
