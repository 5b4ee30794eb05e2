/*
 * Static argument checks that throw NullPointerException or IllegalArgumentException; the null
 * checks return the reference, so they can be used inline in an assignment.
 */
package com.google.identitytoolkit.util;

/**
 * Argument checks that throw at once instead of failing later.
 */
public final class Preconditions {

  private Preconditions() {
  }

  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }

  public static <T> T checkNotNull(T reference, Object errorMessage) {
    if (reference == null) {
      // String.valueOf makes a null message the text "null".
      throw new NullPointerException(String.valueOf(errorMessage));
    }
    return reference;
  }

  public static void checkArgument(boolean expression, Object errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(String.valueOf(errorMessage));
    }
  }
}
