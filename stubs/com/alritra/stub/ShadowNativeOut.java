// Stand-in for the native game engine (libnicai): a Robolectric shadow of NativeOut's native method that
// prints and records each JSON message that reaches "native".
package com.alritra.stub;

import com.alritra.nativeIO.NativeOut;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(NativeOut.class)
public class ShadowNativeOut {
    public static final List<String> received = new CopyOnWriteArrayList<String>();

    @Implementation
    protected static void nativeCallFunction(String jsonStr) {
        System.out.println("engine <- " + jsonStr);
        received.add(jsonStr);
    }
}
