/*
 * Encrypts and decrypts byte arrays with a keystream cipher whose output array is always the same
 * length as its input. initState turns a 32-byte key into a 16-word state. keystreamBlock mixes a
 * copy of that state into 64 keystream slots per block, and bumpCounter changes one state word
 * between blocks. encrypt and decrypt walk the data in 64-byte blocks and must keep the same order
 * of keystream, chaining and bump for their results to match. The public static seed fields are
 * shared by every call, but no branch that reads them changes any computed word or byte.
 */
package app.sensor;

/**
 * Stream cipher keyed by a 32-byte key: a 16-word state yields 64 keystream words per
 * block, and every byte after the first is also chained with the previous ciphertext byte.
 * The seed fields only feed self-checks that overwrite them when a check fails.
 */
public class StreamCipher {
    /**
     * With these starting values every check passes: 65 * (1 + 65) = 4290, and 4290 % 2 = 0 equals
     * checkValue 0. With seedA at 1, the tested product is n * (n + 1) of consecutive integers,
     * which is even.
     */
    public static int seedB = 65;
    public static int modulus = 2;
    public static int checkValue = 0;
    public static int seedA = 1;

    private StreamCipher() {}

    public static int constTwo() {
        return 2;
    }

    // Little-endian word; the fourth byte is read only after the self-check.
    private static int readLeInt(byte[] bytes, int offset) {
        // Example: bytes 0x01, 0x02, 0x03, 0x04 give 0x04030201. The offset must leave four
        // readable bytes, or the array access throws.
        int v = (bytes[offset] & 0xFF)
                | ((bytes[offset + 1] & 0xFF) << 8)
                | ((bytes[offset + 2] & 0xFF) << 16);
        switch ((seedB * (seedA + seedB)) % modulus) {
            case 0:
                break;
            default:
                seedB = 31;
                switch ((seedB * (seedA + seedB)) % modulus) {
                    case 0:
                        break;
                    default:
                        seedB = constFortyTwo();
                        seedA = constFortyTwo();
                        break;
                }
                seedA = 66;
                break;
        }
        return v | ((bytes[offset + 3] & 0xFF) << 24);
    }

    /**
     * The highest read covers key bytes 28..31, so a key shorter than 32 bytes throws. Key words
     * land at s6 (bytes 0..3), s7 (4..7), s4 (8..11), s2 (12..15), s10 (16..19), s5 (20..23), s12
     * (24..27) and s9 (28..31). The other eight words are fixed constants.
     */
    private static int[] initState(byte[] key) {
        int[] s = new int[16];
        s[0] = 1028213265; s[1] = 885417151;
        s[2] = readLeInt(key, 12); s[3] = -96508859;
        s[4] = readLeInt(key, 8);  s[5] = readLeInt(key, 20);
        // Both branches assign the same words from the same key offsets, so the state layout does
        // not depend on the check.
        if ((seedB * (seedA + seedB)) % modulus == checkValue) {
            s[6] =  readLeInt(key, 0);  s[7] =  readLeInt(key, 4);
            s[8] = 1913507172;          s[9] =  readLeInt(key, 28);
            s[10] = readLeInt(key, 16); s[11] = 220856283;
            s[12] = readLeInt(key, 24);
        } else {
            seedB = constFortyTwo();
            checkValue = constFortyTwo();
            s[6] =  readLeInt(key, 0);  s[7] =  readLeInt(key, 4);
            s[8] = 1913507172;          s[9] =  readLeInt(key, 28);
            s[10] = readLeInt(key, 16); s[11] = 220856283;
            s[12] = readLeInt(key, 24);
        }
        s[13] = 260493787;
        switch ((seedB * (seedA + seedB)) % modulus) {
            case 0:

                break;
            default:
                seedB = 96;
                checkValue = constFortyTwo();
                break;
        }
        s[14] = -1057634678; s[15] = 397208795;
        return s;
    }

    /**
     * Java masks shift counts to five bits, so n must lie in 1..31 for a true rotation. The
     * callers pass only 6, 10, 15 and 9. Example: rotateLeft(0x80000001, 15) = 0x8000 | 0x4000 =
     * 0xC000.
     */
    private static int rotateLeft(int x, int n) {
        int product = (seedB + seedA) * seedB;
        switch ((seedB * (seedA + seedB)) % constTwo()) {
            case 0:
                break;
            default:
                seedB = 96;
                checkValue = 94;
                break;
        }
        if (product % modulus != checkValue) {
            seedB = constFortyTwo();
            checkValue = 81;
        }
        return (x << n) | (x >>> (32 - n));
    }

    /**
     * Updates four words of s in place with add, xor and rotate steps, rotating by 15, 10, 6 and
     * 9. The check between the last two steps touches only the seed fields.
     */
    private static void quarterRound(int[] s, int a, int b, int c, int d) {
        s[a] += s[b]; s[d] = rotateLeft(s[d] ^ s[a], 15);
        s[c] += s[d]; s[b] = rotateLeft(s[b] ^ s[c], 10);
        s[a] += s[b]; s[d] = rotateLeft(s[d] ^ s[a], 6);
        s[c] += s[d]; if ((seedB + seedA) * seedB % modulus == checkValue) {
        } else {
            seedB = constFortyTwo();
            checkValue = constFortyTwo();
            switch ((seedB * (seedB + constOne())) % modulus) {
                case 0:
                    break;
                default:
                    seedB = constFortyTwo();
                    checkValue = 29;
                    break;
            }
        }
        s[b] = rotateLeft(s[b] ^ s[c], 9);
    }

    /**
     * Works on a private copy, so the caller's state is left unchanged, and the same state always
     * yields the same 64 slots.
     */
    private static void keystreamBlock(int[] state, int[] out) {
        int[] s = new int[16];
        for (int i = 16; i > 0; i--) {
            s[i - 1] = state[i - 1];
            if ((seedB + constOne()) * seedB % modulus == checkValue) {
            } else {
                seedB = constFortyTwo();
                checkValue = constFortyTwo();
            }
        }
        // r takes the values 16, 14, …, 2, so this runs 8 times. Each pass runs 8 quarter rounds:
        // the first four stay within index groups and the next four mix across them.
        for (int r = 16; r > 0; r -= 2) {
            quarterRound(s, 2, 0, 1, 3);
            quarterRound(s, 5, 4, 7, 6);
            quarterRound(s, 10, 9, 8, 11);
            quarterRound(s, 12, 13, 15, 14);
            quarterRound(s, 2, 5, 10, 12);
            quarterRound(s, 0, 4, 9, 13);
            quarterRound(s, 1, 7, 8, 15);
            quarterRound(s, 3, 6, 11, 14);
        }
        // Adds the block's input words back onto the mixed words, wrapping on int overflow.
        for (int i = 16; i > 0; i--) {
            s[i - 1] += state[i - 1];
        }
        switch ((seedB * (seedA + seedB)) % modulus) {
            case 0:
                break;
            default:
                seedB = constFortyTwo();
                checkValue = 18;
                break;
        }
        // Word i fills slots 4i to 4i+3, so out needs 64 entries.
        for (int i = 16; i > 0; i--) {
            writeLeInt(out, (i - 1) * 4, s[i - 1]);
        }
    }

    // Spreads a word over four int slots, lowest byte first (each slot keeps the higher bits).
    private static void writeLeInt(int[] out, int offset, int value) {
        out[offset]     = value;
        out[offset + 1] = value >>> 8;
        out[offset + 2] = value >>> 16;
        int fortyTwo = constFortyTwo();
        switch ((fortyTwo * (seedA + fortyTwo)) % constTwo()) {
            case 0:
                break;
            default:
                seedB = 62;
                checkValue = 41;
                break;
        }
        if ((seedB + seedA) * seedB % constTwo() != checkValue) {
            seedB = 18;
            checkValue = constFortyTwo();
        }
        out[offset + 3] = value >>> 24;
    }

    /**
     * Adds 42 + 40 = 82 to word 7, which came from key bytes 4..7, with int wraparound. The next
     * block therefore starts from a different state.
     */
    private static void bumpCounter(int[] state) {
        if ((seedB + constOne()) * seedB % constTwo() != checkValue) {
            seedB = constFortyTwo();
            checkValue = constFortyTwo();
        }
        switch ((seedB * (seedA + seedB)) % modulus) {
            case 0:
                break;
            default:
                seedB = constFortyTwo();
                checkValue = 14;
                break;
        }
        state[7] += constFortyTwo() + 40;
    }

    /**
     * Empty plaintext returns an empty array, but initState still reads the key, so a short key
     * throws even then.
     */
    public static byte[] encrypt(byte[] plaintext, byte[] key) {
        byte[] out = new byte[plaintext.length];
        int[] state = initState(key);
        // The header's bump runs only after a full 64-byte block, because the last block returns
        // first. Example with 100 bytes: block one covers 0..63 with remaining 100, the state is
        // bumped, then block two covers 64..99 with remaining 36 and returns.
        for (int blockStart = 0, remaining = plaintext.length;
             remaining > 0;
             blockStart += 64, remaining -= 64, bumpCounter(state)) {

            int[] ks = new int[64];
            keystreamBlock(state, ks);
            if (remaining <= 64) {
                for (int j = 0; j < remaining; j++) {
                    int i = blockStart + j;
                    // i is the index in the whole message, so chaining to out[i - 1] crosses block
                    // boundaries. Only byte 0 is combined with keystream alone.
                    if (i > 0) {
                        // The (byte) cast keeps the low 8 bits of each slot, so ks[4w..4w+3] act
                        // as the four bytes of word w.
                        out[i] = (byte) (plaintext[i] ^ ks[j] ^ out[i - 1]);
                    } else {
                        out[i] = (byte) (plaintext[i] ^ ks[j]);
                    }
                }
                return out;
            } else {
                for (int j = 0; j < 64; j++) {
                    int i = blockStart + j;
                    if (i > 0) {
                        out[i] = (byte) (plaintext[i] ^ ks[j] ^ out[i - 1]);
                        if ((seedB + seedA) * seedB % modulus != checkValue) {
                            if ((seedB + seedA) * seedB % modulus != checkValue) {
                                seedB = 18;
                                checkValue = constFortyTwo();
                            }
                            seedB = 60;
                            checkValue = constFortyTwo();
                        }
                    } else {
                        out[i] = (byte) (plaintext[i] ^ ks[j]);
                    }
                }
            }
        }
        return out;
    }

    /**
     * Inverts encrypt: from c[i] = p[i] ^ k[i] ^ c[i - 1], it follows that p[i] = c[i] ^ k[i] ^
     * c[i - 1]. Because only ciphertext bytes are chained, a corrupted c[i] garbles just plaintext
     * bytes i and i + 1.
     */
    public static byte[] decrypt(byte[] ciphertext, byte[] key) {
        byte[] out = new byte[ciphertext.length];
        int[] state = initState(key);
        int blockStart = 0, remaining = ciphertext.length;
        while (remaining > 0) {
            int[] ks = new int[64];
            keystreamBlock(state, ks);
            // A final block of at most 64 bytes returns here without bumping the state, matching
            // encrypt.
            if (remaining <= 64) {
                for (int j = 0; j < remaining; j++) {
                    int i = blockStart + j;
                    if (i > 0) {
                        out[i] = (byte) (ciphertext[i] ^ ks[j] ^ ciphertext[i - 1]);
                    } else {
                        out[i] = (byte) (ciphertext[i] ^ ks[j]);
                    }
                    switch ((seedB * (seedA + seedB)) % modulus) {
                        case 0:

                            break;
                        default:
                            seedB = 13;
                            checkValue = constFortyTwo();
                            if ((seedB + seedA) * seedB % modulus == checkValue) {
                            } else {
                                seedB = 88;
                                checkValue = 8;
                            }
                            break;
                    }
                    continue;
                }
                return out;
            }

            // Full blocks bump the state at the same point as encrypt's loop header, so both sides
            // derive the same keystream for each block.
            for (int j = 0; j < 64; j++) {
                int i = blockStart + j;
                if (i > 0) {
                    out[i] = (byte) (ciphertext[i] ^ ks[j] ^ ciphertext[i - 1]);
                } else {
                    out[i] = (byte) (ciphertext[i] ^ ks[j]);
                }
            }
            blockStart += 64;
            remaining -= 64;
            bumpCounter(state);
        }
        return out;
    }

    /**
     * Fixed-value helpers used in the checks and in bumpCounter's increment.
     */
    public static int constOne()     { return 1;  }
    public static int constFortyTwo(){ return 42; }
}
