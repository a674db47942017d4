/*
 * Shared base that gives each command object its controller, session state, queue, response
 * handler and callback, all captured once in the constructor.
 */
package com.bbpos.bbdevice;

/**
 * BBDevice SDK helper the SDK files here rest on: the base of the command classes. It holds
 * the controller, the session state, the connection state and the queue the command is sent
 * through. The subclasses name these under several names; each name below is the same object.
 * Plain logic, written from its users.
 */
abstract class BaseCommand {
    final DeviceController controller;
    final DeviceController deviceController;
    final DeviceController ctx;
    final SessionState session;
    final SessionState sessionState;
    /**
     * Each command gets its own instance, but the members are static, so every instance reads the
     * same connection flag and lock.
     */
    final ConnectionState connectionState = new ConnectionState();
    final CommandQueue commandQueue;
    final CommandQueue sendQueue;
    final ResponseHandler responseHandler;
    final ReaderEndpoint callback;

    BaseCommand(DeviceController controller, SessionState sessionState, ReaderEndpoint callback) {
        this.controller = controller;
        this.deviceController = controller;
        this.ctx = controller;
        this.session = sessionState;
        this.sessionState = sessionState;
        // Without a controller a new queue is created, so commands built that way are never placed
        // on any controller's queue.
        this.commandQueue = controller != null ? controller.commandQueue : new CommandQueue();
        this.sendQueue = commandQueue;
        this.responseHandler = controller != null ? controller.responseHandler : new ResponseHandler();
        this.callback = callback;
    }
}
