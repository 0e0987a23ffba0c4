/*
 * Behaves exactly as RunClickStat: reports the event and params it is given.
 */
package com.alritra.nativeIO;

class ClientInstantLog extends RunClickStat {
}
