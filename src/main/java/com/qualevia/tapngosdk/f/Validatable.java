package com.qualevia.tapngosdk.f;

import com.qualevia.tapngosdk.c.ErrorCode;

/**
 * A request that can check its own fields.
 */
public interface Validatable {
    ErrorCode validate();
}
