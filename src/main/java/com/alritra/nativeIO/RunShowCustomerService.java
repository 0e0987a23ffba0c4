/*
 * Behaves exactly as RunShowForum: views the map's url.
 */
package com.alritra.nativeIO;

class RunShowCustomerService extends RunShowForum {
}
