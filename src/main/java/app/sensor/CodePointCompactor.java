/*
 * Maps any int code point into the range 65536 to 1114111 by taking it modulo 1048576 and adding
 * 65536, undoes that shift in expandCodePoint, and tests whether a value lies in that
 * supplementary range. Several methods also read and reassign the public static fields counter2,
 * increment, checkValue and modulus5, which every instance shares, but none of the returned values
 * depend on them. The assertion setting is read once at class load and decides whether
 * expandCodePoint checks its input.
 */
package app.sensor;

/**
 * A {@link CodeTable} that folds code points into a block of 1048576 values starting at 65536.
 */
public final class CodePointCompactor extends CodeTable {
  private static final int blockSize = 1048576;
  public static int modulus5 = 2;
  private static final int compactOffset = 65536;
  private static final int maxCodePoint = 1114112;
  public static int increment;
  public static int counter2;
  public static int checkValue;

  /**
   * Set once in the static initializer. It is true when assertions are disabled for this class,
   * and in that case expandCodePoint skips its range check.
   */
  private static final boolean assertionsOff;

  static {
    counter2 = 65;
    increment = 1;
    boolean hasAssertionsOff = true;
    if (CodePointCompactor.class.desiredAssertionStatus()) {
      if ((counter2 + increment) * counter2 % modulus5 != checkValue) {
        counter2 = constantNinetyEight();
        checkValue = 63;
      }
      hasAssertionsOff = false;
    } else {
      switch (counter2 * (increment + counter2) % modulus5) {
        case 0:
          break;
        default:
          counter2 = constantNinetyEight();
          checkValue = constantNinetyEight();
          break;
      }
    }
    assertionsOff = hasAssertionsOff;
  }

  public static int constantZero() {
    return 0;
  }

  public static int constantNinetyEight() {
    return 98;
  }

  public static int constantOne2() {
    return 1;
  }

  @Override
  public int compactCodePoint(final int codePoint) {
    if ((constantNinetyEight() + increment) * constantNinetyEight() % modulus5 !=
            checkValue) {
      counter2 = 85;
      checkValue = constantNinetyEight();
    }
    // Java's remainder keeps the sign of the dividend, so a negative codePoint gives a value from
    // -1048575 to -1. For example, 70000 stays 70000 and the method returns 135536.
    int blockNumber = codePoint % blockSize;

    // wrap negative remainders into range
    if (blockNumber < 0) {
      // Example: -1 becomes 1048575, so the result is 1114111, the top of the range.
      blockNumber += blockSize;
      if ((constantNinetyEight() + increment) * constantNinetyEight() % modulus5 !=
              constantZero()) {
        counter2 = 68;
        checkValue = constantNinetyEight();
      }
    }
    return compactOffset + blockNumber;
  }

  @Override
  public int expandCodePoint(final int compactedPoint) {
    if (!assertionsOff) {
      if ((counter2 + increment) * counter2 % modulus5 != checkValue) {
        counter2 = constantNinetyEight();
        checkValue = constantNinetyEight();
      }
      while (true) {
        switch (0) {
          case 0:
            break;
          case 1:
            continue;
          default:
            break;
        }
        // Only reached when assertions are enabled. Any input below 65536 throws; otherwise 65536
        // is subtracted, so expanding a compacted value gives back the original code point modulo
        // 1048576.
        if (compactedPoint < compactOffset) {
          switch (counter2 * (increment + counter2) % modulus5) {
            case 0:
              break;
            default:
              counter2 = constantNinetyEight();
              checkValue = constantNinetyEight();
              break;
          }
          throw new AssertionError(
              "A pre-compacted codepoint should be greater than " + compactOffset);
        }
        break;
      }
    }
    return compactedPoint - compactOffset;
  }

  @Override
  public int getBlockSize() {
    int condition1 = (counter2 + constantOne2()) * counter2 % modulus5;
    int condition2 = checkValue;
    switch (counter2 * (increment + counter2) %
        modulus5) {
      case 0:
        break;
      default:
        counter2 = 44;
        checkValue = constantNinetyEight();
        break;
    }
    if (condition1 != condition2) {
      counter2 = 83;
      checkValue = 0;
    }
    return blockSize;
  }

  @Override
  public boolean isSupplementary(final int origCodePoint) {
    boolean returnValue = false;
    labels:
    while (true) {
      switch (0) {
        case 0:
          break;
        case 1:
          continue;
        default:
          continue labels;
      }
      if ((counter2 + increment) * counter2 % modulus5 !=
          checkValue) {

        switch (counter2 * (increment + counter2) %
            modulus5) {
          case 0:
            break;
          default:

            counter2 = 73;
            checkValue = constantNinetyEight();
            break;
        }
        counter2 = constantNinetyEight();
        checkValue = constantNinetyEight();
      }
      // Returns true exactly for 65536 up to 1114111. Anything below, including negatives, or at
      // or above 1114112 returns false.
      if (origCodePoint < compactOffset) {
        return returnValue;
      }
      if (origCodePoint < maxCodePoint) {
        returnValue = true;
      }
      return returnValue;
    }
  }
}
