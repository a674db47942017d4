/*
 * Holds the outcome of one service request: a valid flag, a success flag, a result string, an
 * error message and an error status. The parser creates results, the connector overwrites its
 * shared instance in place under its lock, and callers get copies, so the copy constructor and
 * update both carry every field. A default-constructed instance is the "nothing received" state.
 */
package com.bbpos.bbdevice;

class ControllerResult {
	/**
	 * Valid is false only after reset, which separates an empty default from a result that was
	 * actually set, including a failed one.
	 */
	private boolean valid;
	private boolean success;
	private String result;
	private String errorMessage;
	private BBDeviceController.Error errorStatus;

    ControllerResult() {
        reset();
    }

	void set (boolean success, String result, String errorMessage, BBDeviceController.Error errorStatus) {
        valid = true;
		this.success = success;
		this.result = result;
		this.errorMessage = errorMessage;
        // A null status is stored as UNKNOWN, so set, update and the four-argument constructor
        // never leave errorStatus null.
        if (errorStatus == null) {
            this.errorStatus = BBDeviceController.Error.UNKNOWN;
        } else {
            this.errorStatus = errorStatus;
        }
	}

    ControllerResult(ControllerResult otherCopy) {
        this.valid = otherCopy.valid;
        this.success = otherCopy.success;
        this.result = otherCopy.result;
        this.errorMessage = otherCopy.errorMessage;
        this.errorStatus = otherCopy.errorStatus;
    }

	void update (ControllerResult otherCopy) {
        this.valid = otherCopy.valid;
		this.success = otherCopy.success;
		this.result = otherCopy.result;
		this.errorMessage = otherCopy.errorMessage;
        if (otherCopy.errorStatus == null) {
            this.errorStatus = BBDeviceController.Error.UNKNOWN;
        } else {
            this.errorStatus = otherCopy.errorStatus;
        }
	}
	
	ControllerResult(boolean success, String result, String errorMessage, BBDeviceController.Error errorStatus) {
        this.valid = true;
		this.success = success;
		this.result = result;
		this.errorMessage = errorMessage;
        if (errorStatus == null) {
            this.errorStatus = BBDeviceController.Error.UNKNOWN;
        } else {
            this.errorStatus = errorStatus;
        }
	}
	
	
	String getResult() {
		return result;
	}
	
	boolean isSuccess() {
		return success;
	}

	/**
	 * Reset leaves both strings empty rather than null, and update or set later replaces every
	 * field.
	 */
	void reset() {
        valid = false;
		success = false;
		result = "";
		errorMessage = "";
		errorStatus = BBDeviceController.Error.UNKNOWN;
	}
	
	@Override
	public String toString() {
		return "BB_Result{" + "valid=" + valid + "success=" + success + ", "
							+ "result='" + result + "', "
							+ "errorMessage='" + errorMessage + "', "
							+ "errorStatus=" + errorStatus + "}";
	}
}
