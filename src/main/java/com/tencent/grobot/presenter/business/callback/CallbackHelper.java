/*
 * Listener registry: register skips null and duplicate callbacks, and broadcast runs the Caller on
 * each registered one.
 */
package com.tencent.grobot.presenter.business.callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 回调管理：保存一个引擎的回调，广播时在调用线程依次通知
 */
public class CallbackHelper<T> {
    /**
     * Copy-on-write lets callbacks register or unregister during a broadcast without a
     * ConcurrentModificationException; the loop sees the list as it was when it began.
     */
    private final List<T> callbacks = new CopyOnWriteArrayList<T>();

    public void register(T callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(T callback) {
        callbacks.remove(callback);
    }

    public void broadcast(Caller<T> caller) {
        for (T callback : callbacks) {
            caller.call(callback);
        }
    }

    public interface Caller<T> {
        void call(T callback);
    }
}
