/*
 * Checked exception with an optional ErrorCode. Only the two-argument constructor sets it, so
 * errorCode is null otherwise.
 */
package com.qualevia.tapngosdk.exception;

import com.qualevia.tapngosdk.enums.ErrorCode;

public class SdkException extends Exception {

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
