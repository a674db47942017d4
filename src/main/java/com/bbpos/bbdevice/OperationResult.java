/*
 * Holds a result code and a message from an operation; both can be changed after construction.
 */
package com.bbpos.bbdevice;

class OperationResult {

    enum ResultCode {
        // if operation successful
        SUCCESS,
        // if operation failed
        FAIL,
        // nothing done
        SKIP,
    }

    private ResultCode result;
    private String message;

    ResultCode getResult() {
        return result;
    }

    void setResult(ResultCode result) {
        this.result = result;
    }

    void setMessage(String message) {
        this.message = message;
    }

    OperationResult(ResultCode result, String message) {
        this.result = result;
        // A null message becomes an empty string here, but setMessage stores null as given.
        this.message = message == null ? "" : message;
    }

    String getMessage() {
        return message;
    }

}
