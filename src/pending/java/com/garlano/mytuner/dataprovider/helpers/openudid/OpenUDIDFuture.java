package com.garlano.mytuner.dataprovider.helpers.openudid;

import android.content.Context;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Turns the OpenUDID_manager callback into a Future that blocks until the value arrives. The value
 * is handed over through a queue with room for one element.
 */
public class OpenUDIDFuture implements Future<String>, OpenUDID_manager.OpenUDIDListener {

    public enum State {
        WAITING,
        DONE,
        CANCELLED
    }

    private final BlockingQueue<String> openUDIDValue = new ArrayBlockingQueue<>(1);
    private volatile State state = State.WAITING;

    /**
     * The callback may fire during this constructor, so get() works no matter when the value
     * arrives.
     */
    public OpenUDIDFuture(Context preferenceContext) {
        OpenUDID_manager.sync(preferenceContext, this);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Only marks the future as cancelled; the sync keeps running, and get() can still return
        // the value.
        state = State.CANCELLED;
        return true;
    }

    @Override
    public boolean isCancelled() {
        return state == State.CANCELLED;
    }

    @Override
    public boolean isDone() {
        return state == State.DONE;
    }

    @Override
    public String get() throws InterruptedException, ExecutionException {
        // This removes the value, so a second get() on the same future blocks forever.
        return openUDIDValue.take();
    }

    @Override
    public String get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // poll returns null on timeout, and that is reported as a TimeoutException.
        String value = openUDIDValue.poll(timeout, unit);
        if (value == null) {
            throw new TimeoutException();
        }
        return value;
    }

    @Override
    public void openUDIDInitialized(String value) {
        try {
            // If the value has already been put and not yet taken, put blocks; a second callback
            // would wait until a get() drains the queue.
            openUDIDValue.put(value);
            state = State.DONE;
        } catch (InterruptedException e) {
        }
    }

}
