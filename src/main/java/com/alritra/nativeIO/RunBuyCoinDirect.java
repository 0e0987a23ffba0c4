/*
 * Adds nothing to RunV2Charge, so this command is handled just as that one.
 */
package com.alritra.nativeIO;

class RunBuyCoinDirect extends RunV2Charge {
}
