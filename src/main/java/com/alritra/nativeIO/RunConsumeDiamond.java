/*
 * Adds nothing to RunV2Consume, so this command is handled just as that one.
 */
package com.alritra.nativeIO;

class RunConsumeDiamond extends RunV2Consume {
}
