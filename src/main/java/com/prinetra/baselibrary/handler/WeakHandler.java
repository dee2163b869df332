/*
 * Handler that forwards each message to a MessageHandler held only through a WeakReference, so the
 * handler does not keep its target alive.
 */
package com.prinetra.baselibrary.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<T extends WeakHandler.MessageHandler> extends Handler {

    protected WeakReference<T> reference ;

    public T getReference() {
        return reference.get();
    }

    public WeakHandler(WeakReference<T> reference) {
        this.reference = reference;
    }

    public WeakHandler(T t) {
        reference = new WeakReference<T>(t);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T handler = getReference() ;
        // Once the target has been collected, messages are dropped silently instead of failing.
        if(handler != null){
            handler.handleMessage(msg);
        }
    }

    public interface MessageHandler{
        void handleMessage(Message msg);
    }
}
