/*
 * Stand-in for FastBle's com.clj.fastble.exception.BleException (the library can't be had here).
 * Carries a code and a description of a failed connect, read or notify; the app only logs it.
 */
package com.clj.fastble.exception;

public class BleException {

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
