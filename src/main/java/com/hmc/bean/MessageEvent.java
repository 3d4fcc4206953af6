/*
 * Immutable pair of an int flag and a message, with a toString that shows both for logging.
 */
package com.hmc.bean;

public class MessageEvent {
    private final int flag;
    private final String message;

    public MessageEvent(int flag, String message) {
        this.flag = flag;
        this.message = message;
    }

    public int getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MessageEvent{flag=" + flag + ", message='" + message + "'}";
    }
}
