/*
 * Base for the response handlers; it adds nothing and only passes the controller, session state
 * and callback on to the shared command base.
 */
package com.bbpos.bbdevice;

/**
 * BBDevice SDK helper the SDK files here rest on: the base of the handlers that read the
 * reader's responses. Plain logic, written from its users.
 */
abstract class BaseResponseHandler extends BaseCommand {

    BaseResponseHandler(DeviceController controller, SessionState sessionState, ReaderEndpoint callback) {
        super(controller, sessionState, callback);
    }
}
