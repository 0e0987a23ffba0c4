/*
 * Adds nothing to RunV2Charge, so this command is handled just as that one.
 */
package com.alritra.nativeIO;

class RunPayDiamond extends RunV2Charge {
}
