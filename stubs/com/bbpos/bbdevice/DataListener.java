package com.bbpos.bbdevice;

// Stand-in for the BBDevice SDK's internal endpoint of a loop-back link; own code written from its callers.
class DataListener {
    private ByteSender sender;

    void setByteSender(ByteSender sender) {
        this.sender = sender;
    }

    /** What is written to the link comes back as the reader's answer. */
    void receive(byte[] data) {
        if (sender != null) {
            sender.send(data);
        }
    }
}
