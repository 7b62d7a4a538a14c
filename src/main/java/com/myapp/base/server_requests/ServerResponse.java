/*
 * Result object filled through chained setters and passed to listeners and broadcast extras. It is
 * Serializable so it can travel as an Intent extra.
 */
package com.myapp.base.server_requests;

import java.io.Serializable;

public class ServerResponse implements Serializable {
    private String ErrorCode;
    private ErrorTypes ErrorCodeType;
    private String Msg;
    private Object Data;
    private Object Header;

    public String getErrorCode() {
        // Null is replaced by "" and stored, so callers can call equals on the code without a null
        // check.
        if (ErrorCode == null) {
            ErrorCode = "";
        }
        return ErrorCode;
    }

    public ServerResponse setErrorCode(String errorCode) {
        ErrorCode = errorCode;
        return this;
    }

    public ErrorTypes getErrorCodeType() {
        return ErrorCodeType;
    }

    public ServerResponse setErrorCodeType(ErrorTypes errorCodeType) {
        ErrorCodeType = errorCodeType;
        return this;
    }

    public String getErrorMsg() {
        // A response that never got a message, such as a 401, reads as "" here.
        if (Msg == null) {
            Msg = "";
        }
        return Msg;
    }

    public ServerResponse setErrorMsg(String msg) {
        Msg = msg;
        return this;
    }

    public Object getData() {
        return Data;
    }

    public ServerResponse setData(Object data) {
        Data = data;
        return this;
    }

    public Object getHeader() {
        return Header;
    }

    /**
     * Every manager path shown leaves this null.
     */
    public ServerResponse setHeader(Object header) {
        Header = header;
        return this;
    }

    public enum ErrorTypes {Success, ServerError, NetworkError, GeneralError, AuthenticationError,}
}
