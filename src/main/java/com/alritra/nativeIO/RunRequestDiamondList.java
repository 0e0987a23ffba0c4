/*
 * Handles this command exactly as RunGetProductlist does, adding nothing of its own.
 */
package com.alritra.nativeIO;

class RunRequestDiamondList extends RunGetProductlist {
}
