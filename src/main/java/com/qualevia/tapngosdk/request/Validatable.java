package com.qualevia.tapngosdk.request;

import com.qualevia.tapngosdk.enums.ErrorCode;

/**
 * A request that can check its own fields.
 */
public interface Validatable {
    ErrorCode validate();
}
