/*
 * Records 44100 Hz mono 16-bit PCM from AudioConfig.audioSource on a worker thread and feeds each
 * sample to an AudioProcessor, which passes decoded byte groups to the ReaderEndpoint and signals
 * wakeup and switch-off to it. start2 builds the AudioRecord and starts a thread running
 * recordLoop; stop clears the recording flag, joins that thread and releases the recorder. Between
 * startCapture and getCapturedSamples, the raw bytes read are also copied into a buffer. The setup
 * in start2 and all of stop run under one static lock that every instance shares.
 */
package com.bbpos.bbdevice;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.ByteArrayOutputStream;

final class AudioRecorder extends AudioSourceBase {

    /**
     * Read by recordLoop on every pass; start2 sets it, and stop or a failed startRecording clears
     * it, which ends the loop.
     */
    boolean recording = false;

    private static final Object lock = new Object();
    /**
     * Fifty times the platform minimum buffer for this rate and format, which gives the recorder a
     * large internal buffer.
     */
    private static final int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 50;

    private Thread recordThread;
    private AudioRecord recorder;
    private ReaderEndpoint device;

    private AudioProcessor audioProcessor;

    private boolean capturing = false;
    private ByteArrayOutputStream captureBuffer = new ByteArrayOutputStream();
    boolean paused = false;

    AudioRecorder(ReaderEndpoint device) {
        this.device = device;
        initProcessor();
    }

    private void recordLoop() {

        int minAudioDataLength = 4096;
        byte[] audioData = new byte[minAudioDataLength];

        // Discard the first bytes read after recording starts
        int waitFinishCount = 60 * 3 * 147;
        while (recording) {
            int bufferReadResult = recorder.read(audioData, 0, minAudioDataLength);
            // The countdown starts at 60*3*147 = 26460 bytes, which is 0.3 s at 88200 bytes per
            // second. Whole chunks are dropped while it is positive, so the chunk that takes it to
            // zero or below is dropped as well.
            if (waitFinishCount > 0) {
                waitFinishCount -= bufferReadResult;
                continue;
            }
            if (bufferReadResult > 0) {
                // Capture raw PCM samples when enabled
                if (capturing) {
                    captureBuffer.write(audioData, 0, bufferReadResult);
                }
                // Bytes pair up little-endian, so 0x34 followed by 0x12 gives 0x1234. The bound
                // stops before an unpaired trailing byte, so that byte is ignored.
                for (int i = 0; i < bufferReadResult - 1; i += 2) {
                    short audioDataAtPtr = (short) (((audioData[i] & 0xff) | (audioData[i + 1] & 0xff) << 8));
                    boolean needWakeupSignal = audioProcessor.processSample(audioDataAtPtr);
                    if (needWakeupSignal) {
                        device.onWakeupSignal();
                        byte[] baseGroup = audioProcessor.getDecodedData();
                        device.onDataReceived(baseGroup);
                        DataLogger.log(baseGroup);
                    }
                    boolean switchOff = audioProcessor.isSwitchOff();
                    if (switchOff) {
                        device.onSwitchOff();
                    }
                }
            }
        }
    }

    @Override
    void start2() {

        if (recording) return;

        synchronized (lock) {
            recording = true;
            try {
                if (recorder != null) {
                    recorder.stop();
                }
            }
            catch (Exception e) {
            }

            recorder = new AudioRecord(
                    AudioConfig.audioSource,
                    44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);

            // State 0 is AudioRecord.STATE_UNINITIALIZED. The code waits 200 ms, waits 1000 ms
            // more if the recorder is still uninitialized, and then tries to start it anyway.
            if(recorder.getState() == 0) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(recorder.getState() == 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                recorder.startRecording();
            } catch (RuntimeException e) {
                recording = false;
                recorder.release();
                recorder = null;
                throw e;
            }
        }

        recordThread = new Thread(() -> recordLoop(), "Data-Receiver-Audio-Thread");
        recordThread.start();

    }

    @Override
    void stop() {
        synchronized (lock) {
            // Clearing the flag before the join lets recordLoop leave its loop; the recorder is
            // stopped only after join returns.
            recording = false;
            if (recordThread != null) {
                try {
                    recordThread.join();
                }
                catch (InterruptedException ignore) {
                }
            }
            if (recorder != null) {
                try {
                    recorder.stop();
                }
                catch (Exception e) {
                }
                recorder.release();
                recorder = null;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Enable raw PCM capture of the recorded audio.
     */
    void startCapture() {
        captureBuffer.reset();
        capturing = true;
    }

    /**
     * Stop capture and return the captured PCM samples as short[].
     * @return PCM 16-bit samples at 44100 Hz mono
     */
    short[] getCapturedSamples() {
        // Capture is switched off first so the loop stops appending, and the buffer is reset so
        // the next capture starts empty.
        capturing = false;
        byte[] rawBytes = captureBuffer.toByteArray();
        captureBuffer.reset();
        // Convert bytes to shorts (little-endian 16-bit PCM)
        short[] samples = new short[rawBytes.length / 2];
        for (int i = 0; i < rawBytes.length; i += 2) {
            samples[i / 2] = (short) ((rawBytes[i] & 0xff) | ((rawBytes[i + 1] & 0xff) << 8));
        }
        return samples;
    }

    void initProcessor() {
        audioProcessor = new AudioProcessor(
                AudioProcessor.AudioMode.SILENCE,
                AudioConfig.signalThreshold,
                44100,
                AudioConfig.signalWindow,
                null,
                AudioConfig.signalOption);
    }

}
