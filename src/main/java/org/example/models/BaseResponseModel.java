package org.example.models;

/**
 * The game server's answer: whether the call failed and, if so, its error code.
 */
public class BaseResponseModel {
    private boolean error;
    private int code;

    public boolean isError() {
        return error;
    }

    public int getCode() {
        return code;
    }
}
