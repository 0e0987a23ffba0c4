/*
 * Handled exactly as RunClickStat handles its commands, with nothing overridden here.
 */
package com.alritra.nativeIO;

class RunTimerStat extends RunClickStat {
}
