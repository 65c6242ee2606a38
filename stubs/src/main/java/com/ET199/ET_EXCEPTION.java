/*
 * Plain stand-in for a hardware device: the error of the ET199 USB key API (com.ET199, not
 * available), see ET199.
 */
package com.ET199;

public class ET_EXCEPTION extends Exception {

    private static final long serialVersionUID = 1L;

    /** No key with that index. */
    public static final int DEVICE_NOT_FOUND = 0xF0000001;
    /** The key was closed. */
    public static final int DEVICE_CLOSED = 0xF0000002;
    /** A wrong PIN was given. */
    public static final int PIN_INCORRECT = 0xF0000003;
    /** The PIN that the operation needs has not been verified. */
    public static final int ACCESS_DENIED = 0xF0000004;
    /** The file or directory exists already. */
    public static final int ALREADY_EXISTS = 0xF0000005;
    /** An argument is out of range or not supported. */
    public static final int INVALID_PARAMETER = 0xF0000006;
    /** The file or directory does not exist. */
    public static final int NOT_FOUND = 0xF0000009;

    private final int code;

    public ET_EXCEPTION(int code, String reason) {
        super(reason);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }

    public String getReason() {
        return getMessage();
    }
}
