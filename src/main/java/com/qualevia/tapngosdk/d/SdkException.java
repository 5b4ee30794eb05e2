package com.qualevia.tapngosdk.d;

import com.qualevia.tapngosdk.c.ErrorCode;

public class SdkException extends Exception {

    /**
     * Null unless the message-and-code constructor was used.
     */
    public ErrorCode errorCode;
    public SdkException(){
        super();
    }

    public SdkException(String message){
        super(message);
    }

    public SdkException(String message, ErrorCode parErrorCode) {
        super(message);
        errorCode = parErrorCode;
    }
}
