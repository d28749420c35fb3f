package com.belnelia.logic.core;

/**
 * The SDK's encrypted string table is not part of this code: no entry is read from it (null).
 */
class StringTable {
    static String decrypt(int index) {
        return null;
    }
}
