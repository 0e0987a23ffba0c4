/*
 * Topic-keyed publish and subscribe over a static map of listener lists shared by the whole
 * process. subscribe appends under the class lock, so a listener added twice is called twice, and
 * there is no way to unsubscribe. publish moves to the main thread first, copies the topic's list
 * under the lock, and calls each listener outside it.
 */
package com.alritra.gamesdk.event;

import android.os.Handler;
import android.os.Looper;

import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按主题分发事件：publish 把数据交给该主题的每个订阅者，始终在主线程回调
 */
public class EventBus {

    public interface Listener<T> {
        void onEvent(T data);
    }

    /**
     * Static and never cleared, so subscriptions last for the life of the process.
     */
    private static final Map<String, List<Listener>> listeners = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized <T> void subscribe(String topic, Listener<T> listener) {
        List<Listener> list = listeners.get(topic);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(topic, list);
        }
        list.add(listener);
    }

    /**
     * 在主线程调用时同步分发，其它线程投递到主线程
     */
    @SuppressWarnings("unchecked")
    public static void publish(final String topic, final Object data) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Re-enters publish on the main thread, where the looper check passes and
                    // dispatch happens.
                    publish(topic, data);
                }
            });
            return;
        }
        List<Listener> list;
        synchronized (EventBus.class) {
            // The copy lets listeners run without holding the lock, and lets a listener subscribe
            // during dispatch without breaking the loop below.
            list = listeners.containsKey(topic) ? new ArrayList<>(listeners.get(topic)) : null;
        }
        if (list == null) {
            // With no subscriber the event is only logged, and the data is dropped.
            SDKLog.e("EventBus: no subscriber for " + topic);
            return;
        }
        for (Listener listener : list) {
            listener.onEvent(data);
        }
    }
}
