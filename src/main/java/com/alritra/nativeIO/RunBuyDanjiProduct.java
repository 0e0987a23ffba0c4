/*
 * Adds nothing to RunV2Pay, so this command is handled just as that one.
 */
package com.alritra.nativeIO;

class RunBuyDanjiProduct extends RunV2Pay {
}
