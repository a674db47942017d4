/*
 * Hands one message id to the service's handleMessage on its own thread.
 */
package com.gardazo.xpos;

class MessageThread extends Thread {
    int messageId;
    Service service;
    @Override
    public void run() {
        service.handleMessage(messageId);
    }
}
