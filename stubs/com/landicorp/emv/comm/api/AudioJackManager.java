package com.landicorp.emv.comm.api;

/* Stand-in for the reader link library's audio-jack link (the library is not served). */
public class AudioJackManager extends CommunicationManagerBase {
    AudioJackManager() {
        super(DeviceCommunicationChannel.AUDIOJACK);
    }

    public void closeAudioResource() {
        closeResource();
    }
}
