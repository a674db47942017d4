/*
 * Runs one command-and-listen exchange on the calling thread. run raises the music volume to a
 * per-device target, starts a microphone recorder, builds the command tone, optionally warms the
 * recorder up and plays the tone, then hands over to recordAndDecode. That method reads the
 * microphone in fixed blocks, feeds each sample to the EdgeDecoder, and turns a completed frame, a
 * timeout or an interruption into a final SwipeStatus. Every exit goes through stopWithState,
 * which releases audio, restores the volume and posts the status to the Handler.
 */
package net.galravan.reader;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

final class SwipeReader implements Runnable {

    /**
     * Used as blocks per second despite the name: 100 normally, 25 for the model and manufacturer
     * excluded here.
     */
    private static final int samplesPerMs =
			!Build.MODEL.equalsIgnoreCase("XT702")
				&& !Build.MANUFACTURER.equalsIgnoreCase("Sony Ericsson")
			? 100 : 25;

    /**
     * Samples per read: 44100 / 100 = 441 samples, 10 ms of audio; at 25 it is 1764 samples, 40
     * ms.
     */
    private static final int bufferSize = 44100 / samplesPerMs;

	/**
	 * Half a second in blocks: 0.5 × 100 = 50, or 12 at rate 25, because the cast truncates 12.5.
	 */
	private static final int silenceSamples = (int)(0.5 * samplesPerMs);

    /**
     * Sent to the Handler as an ordinal, so reordering constants changes what the receiver sees.
     */
    enum SwipeStatus {
        IDLE,
        FAIL_TO_START,
        ERROR,
        INTERRUPTED,
        TIMEOUT,
        NO_DEVICES_DETECTED,
        NO_KSN_DETECTED,
        RECORDING_KSN,
        RECORDING_CARD,
        CARD_SWIPE_DETECTED,
        DECODE_KSN_SUCCESS,
        DECODE_CARD_SUCCESS,
        DECODE_KSN_FAIL,
        DECODE_CARD_FAIL
    }
    private final int sessionId = DeviceInfo.newSessionId();
    private final EdgeDecoder.PulseKind readerConfig = DeviceInfo.pulseKind(false);
	private final EdgeDecoder.DecodeMode keyParams = DeviceInfo.decodeMode();
    private EdgeDecoder decoder = new EdgeDecoder(
            readerConfig,
            2000,
            44100,
            keyParams,
            null,
            sessionId);
    private AudioManager audioManager;
    private int originalVolume;
    private int targetVolume;
    private boolean volumeOverride;

    private AudioRecord audioRecord;
    private AudioTrack audioTrack;

    /**
     * Command tone as 8-bit stereo PCM bytes. Its length also sets how long a GET_KSN exchange
     * listens.
     */
    private byte[] audioData = null;
    private int timeoutSamples;

    private Context context;
    private Handler handler;
    private ToneGenerator.Command command;
    private boolean running;

    /**
     * Common exit for every outcome. It releases the recorder and track and puts the music volume
     * back to the value read in the constructor before posting the status, so audio is already
     * released when the message is handled. Each call posts one message.
     */
    private void stopWithState(SwipeStatus swipeStatus, String msg) {
        running = false;

        if (audioRecord != null) {
            if (audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
        }

        releaseAudioTrack();

        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != originalVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, AudioManager.FLAG_VIBRATE);
        }

        setState(swipeStatus, msg);
    }

    /**
     * Posts nothing itself. The reading loop sees running false at its next block and stops with
     * INTERRUPTED, and the state check after decoding also catches a frame completed in the
     * current block.
     */
    final void interrupt() {
        this.running = false;
        this.state = SwipeStatus.INTERRUPTED;
    }

    final void setVolumeOverride(boolean volumeOverride) {
        this.volumeOverride = volumeOverride;
    }

    final void setTargetVolume(int targetVolume) {
        this.targetVolume = targetVolume;
    }

    private void releaseAudioTrack() {
        if (audioTrack != null) {
            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.stop();
            }
            audioTrack.release();
            audioTrack = null;
        }
    }

    private SwipeStatus state;
    private String ksn = "";
    private HashMap<String, String> cardData = new HashMap<String, String>();
    private ReaderController.DecodeResult decodeResult;

    /**
     * Both arguments carry the same ordinal because state is assigned first; what is 2 and obj is
     * the text.
     */
    private void setState(SwipeStatus swipeStatus, String msg) {
        this.state = swipeStatus;
        Message message = handler.obtainMessage(
                2,
                swipeStatus.ordinal(),
                state.ordinal(),
                msg);
        handler.sendMessage(message);
    }

    /**
     * The timeout gets half a second added before conversion to blocks: 10 s gives (10 + 0.5) ×
     * 100 = 1050 blocks. The target volume is the stream maximum plus the device offset, and
     * volumeOverride is false whenever the warning was accepted.
     */
    public SwipeReader(Handler handler, Context context, ToneGenerator.Command command, double timeoutSeconds, boolean lowVolumeWarningAccepted){
		this.handler = handler;
		this.context = context;
		this.command = command;

		timeoutSamples = (int)((timeoutSeconds + 0.5) * samplesPerMs);
		running = false;
		state = SwipeStatus.IDLE;

		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		targetVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + DeviceQuirks.getVolumeOffset();
		volumeOverride = lowVolumeWarningAccepted ? false : DeviceQuirks.isLegacyDevice();
	}

    /**
     * Only on fastTrackDevice models, reads and discards about one second of audio before
     * playback. It returns true if running was cleared, leaving recordAndDecode to report the
     * interruption. A failed read has already posted ERROR, and run then posts FAIL_TO_START too.
     */
    private boolean warmUpRecorder() {
        if (!DeviceQuirks.fastTrackDevice) return true; // not needed on other devices

		double recordingWarmUpTime = 1.0; // seconds
		int warmUpBlocks = (int)(recordingWarmUpTime * samplesPerMs);

		short[] buffer = new short[bufferSize];

        while (true) {
            if (!running) break;
            // Post-decrement: starting at 100, the loop reads exactly 100 blocks.
            if (warmUpBlocks-- <= 0) break;

            int read = audioRecord.read(buffer, 0, bufferSize);
            if (read <= 0) {
                stopWithState(SwipeStatus.ERROR, "Record failed");
                return false;
            }
        }
        return true;
    }

    /**
     * Every path out of the loop makes exactly one stopWithState call: after a frame, after the
     * signal ends without a frame, at the block limit, on a read error or when running is cleared.
     */
    private void recordAndDecode() {
        short[] buffer = new short[bufferSize];
        byte[] frameBytes;
        int bytesRead;
        boolean cardDetected;

        // Stereo 8-bit means two bytes per frame at 44100 Hz, so 88200 bytes give 1.0 s.
        double toneDuration = audioData.length/(44100.0*2.0);

        // GET_KSN listens for the tone plus the reply frame plus half a second. A 1.0 s tone with
        // a 0.5 s reply gives 50 + 150 = 200 blocks; other commands use timeoutSamples.
        int totalBlocks = (command == ToneGenerator.Command.GET_KSN ?
                silenceSamples + (int)((toneDuration + CardTrackParser.FrameType.COMMAND_GET_KSN.getDurationSeconds()) * samplesPerMs) : timeoutSamples);
        int blockCount = 0;

        if (command == ToneGenerator.Command.ENABLE_SWIPE) {
            setState(SwipeStatus.RECORDING_CARD, "");
        } else {
			setState(SwipeStatus.RECORDING_KSN, "");
        }

		cardDetected = false;

        while (true) {
            if (!running) {
                stopWithState(SwipeStatus.INTERRUPTED, "Interrupted.");
                return;
            }

            // read returns a count of 16-bit samples. Zero or a negative count ends the exchange
            // with ERROR.
            bytesRead = audioRecord.read(buffer, 0, bufferSize);
            if (bytesRead <= 0) {
                stopWithState(SwipeStatus.ERROR, "Record failed");
                return;
            }

            blockCount++;

            frameBytes = new byte[0];

            for (int i = 0; i < bytesRead; i++) {
                if (decoder.feed(buffer[i])) {
					frameBytes = decoder.getBits();
                    break;
                } else {
                    // Runs at most once per exchange. The first payload byte is checked against
                    // the card format range, but cardDetected is set either way. This replaces the
                    // block limit with waiting for the source to go idle.
                    if (!cardDetected && decoder.getSourceState() == SampleSource.SourceState.DATA
							&& decoder.isFinished()) {
						byte firstBit = decoder.readSourceBit(); // check the first byte payload
                        if (firstBit >= CardTrackParser.FrameType.FORMAT_ID_6.getCode() && firstBit <= CardTrackParser.FrameType.FORMAT_ID_52.getCode()) {
                            if (state == SwipeStatus.RECORDING_CARD) {
                                setState(SwipeStatus.CARD_SWIPE_DETECTED, "");
                            }
                        }
                        cardDetected = true;
                    }
                }
            }

            // After detection, a block with no frame and an idle source means the signal ended
            // without a frame. Before detection, only the block limit ends the wait.
            if ((cardDetected && frameBytes.length == 0 && decoder.getSourceState() == SampleSource.SourceState.IDLE)
                    || (!cardDetected && blockCount >= totalBlocks)) { // timeout
                if (command == ToneGenerator.Command.GET_KSN) {
                    stopWithState(SwipeStatus.NO_KSN_DETECTED, "");
                } else {
                    stopWithState(SwipeStatus.TIMEOUT, "");
                }
				return;
            }

            if (frameBytes.length > 0) {
                // A payload longer than one byte is data. A null or one-byte payload is a status
                // that toDecodeResult maps.
                byte[] payload = CardTrackParser.extractPayload(frameBytes);

                SwipeStatus result;

                if (payload != null && payload.length > 1) {
                    decodeResult = ReaderController.DecodeResult.DECODE_SUCCESS;

                    if (command != ToneGenerator.Command.GET_KSN) {
                        // Fields stay in cardData even when hasRequiredFields then fails, so a
                        // failed decode can leave partial entries.
                        CardTrackParser.parseFields(payload, cardData);
                        if (CardTrackParser.hasRequiredFields(payload, cardData)) {
                            result = SwipeStatus.DECODE_CARD_SUCCESS;
                        } else {
							decodeResult = ReaderController.DecodeResult.DECODE_UNKNOWN_ERROR;
                            result = SwipeStatus.DECODE_CARD_FAIL;
                        }
                    } else {
                        ksn = CardTrackParser.getKsn(payload);
                        if (!ksn.equalsIgnoreCase("")) {
                            result = SwipeStatus.DECODE_KSN_SUCCESS;
                        } else {
							decodeResult = ReaderController.DecodeResult.DECODE_UNKNOWN_ERROR;
                            result = SwipeStatus.DECODE_KSN_FAIL;
                        }
                    }
                } else {
                    decodeResult = CardTrackParser.toDecodeResult(payload);

                    if (command != ToneGenerator.Command.GET_KSN) {
                        // A timeout frame counts as a successful decode reported as TIMEOUT rather
                        // than DECODE_CARD_FAIL.
                        if (CardTrackParser.isTimeoutFrame(payload)) {
							decodeResult = ReaderController.DecodeResult.DECODE_SUCCESS;
                            result = SwipeStatus.TIMEOUT;
                        } else {
                            result = SwipeStatus.DECODE_CARD_FAIL;
                        }
                    } else {
                        result = SwipeStatus.DECODE_KSN_FAIL;
                    }
                }

                // running is only checked at the top of the loop, so this catches an interrupt
                // during this block's decoding.
                if (state == SwipeStatus.INTERRUPTED) {
                    stopWithState(SwipeStatus.INTERRUPTED, "Interrupted");
                    return;
                }

                if (result == SwipeStatus.TIMEOUT) {
                    stopWithState(result, "Card swipe Timeout");
                    return;
                } else if (decodeResult == ReaderController.DecodeResult.DECODE_SWIPE_FAIL) {
                    stopWithState(result, "");
                    return;
                } else {
                    stopWithState(result, "DecodeResult: " + decodeResult.name());
                    return;
                }
            }
        }
    }

    /**
     * The getters return the live fields; ksn stays empty unless a GET_KSN frame decoded.
     */
    final String getKsn() {
		return ksn;
	}

    final HashMap<String, String> getCardData() {
		return cardData;
	}

	/**
	 * Null until a frame is handled; timeouts without a frame and start failures leave it unset.
	 */
	final ReaderController.DecodeResult getDecodeResult() {
		return decodeResult;
	}

	/**
	 * Raises this thread to urgent-audio priority, then runs each start step in order. Any failure
	 * stops with FAIL_TO_START before recordAndDecode takes over on the same thread.
	 */
	@Override
	public final void run() {
		running = true;

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		boolean isVolumeAltered;

		// Sets the volume quietly and reads it back; if it did not take, it sets it again with the
		// volume UI shown. isVolumeAltered is not read again, so that run still stops with
		// FAIL_TO_START.
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != targetVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, AudioManager.FLAG_VIBRATE);

            isVolumeAltered = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == targetVolume);

            if (isVolumeAltered == false) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, AudioManager.FLAG_SHOW_UI);
            }
        } else {
            isVolumeAltered = true;
        }

		if (!isVolumeAltered) {
            stopWithState(SwipeStatus.FAIL_TO_START, "Volume warning not accepted");
			return;
		}

        boolean isRecordingInitialized = true;

        if (audioRecord != null) {
             audioRecord.stop();
            audioRecord.release();
        }

        // The buffer of 220500 bytes holds 110250 16-bit samples, 2.5 s at 44100 Hz.
        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                44100, // sample rate, in Hertz
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                220500 // buffer size, in bytes
        );

        if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            isRecordingInitialized = false;
        }

        if (!isRecordingInitialized) {
            stopWithState(SwipeStatus.FAIL_TO_START, "Failed to start recording");
			return;
        }

        boolean isCommandRecorded = true;

        if ((audioRecord == null) || (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED)) {
            isCommandRecorded = false;
        } else {
            // Recording starts before the tone is built and played, so capture is already running
            // when playback begins.
            audioRecord.startRecording();
        }

        if (!isCommandRecorded) {
            stopWithState(SwipeStatus.FAIL_TO_START, "Failed to start command");
			return;
        }


        boolean isCommandPlayed = true;

        audioData = ToneGenerator.buildCommandTone(command, volumeOverride);
        if(audioData == null || audioData.length == 0){
            stopWithState(SwipeStatus.FAIL_TO_START, "Failed to start command");
            return;
        }

		if (!warmUpRecorder()) {
            stopWithState(SwipeStatus.FAIL_TO_START, "Failed to start command");
			return;
		}

        byte[] audio = this.audioData;

        releaseAudioTrack(); // release any current one
        // Static mode sized to the tone, so the whole tone is written before play. 8-bit stereo
        // matches the two bytes per frame assumed in recordAndDecode.
        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_8BIT,
                audio.length,
                AudioTrack.MODE_STATIC);

        audioTrack.write(audio, 0, audio.length);

        audioTrack.setStereoVolume(1.0F, 1.0F);

        // play
        if (audioTrack != null) {
            if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
                audioTrack.release();
                audioTrack = null;
                isCommandPlayed = false;
            } else {
                audioTrack.play();
                // play returns at once; the tone keeps playing while recordAndDecode reads on this
                // thread.
                isCommandPlayed = (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
            }
        } else {
            isCommandPlayed = false;
        }


        if (!isCommandPlayed) {
            stopWithState(SwipeStatus.FAIL_TO_START, "Failed to start command");
			return;
        }

        recordAndDecode();
    }
}
