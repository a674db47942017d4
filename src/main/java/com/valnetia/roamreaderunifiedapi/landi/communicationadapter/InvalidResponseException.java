/*
 * Checked, package-private exception that LandiResponse throws when a response is null or shorter
 * than two bytes.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

final class InvalidResponseException extends Exception {
    InvalidResponseException(String errMsg) {
        super(errMsg);
    }
}
