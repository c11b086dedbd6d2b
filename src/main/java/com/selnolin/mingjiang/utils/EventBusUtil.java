/*
 * Thin static wrappers around the default EventBus instance, so subscribers registered here
 * receive any Event posted through sendEvent.
 */
package com.selnolin.mingjiang.utils;

import com.selnolin.mingjiang.bean.Event;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void sendEvent(Event event) {
        EventBus.getDefault().post(event);
    }
}
