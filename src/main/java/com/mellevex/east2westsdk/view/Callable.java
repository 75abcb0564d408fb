package com.mellevex.east2westsdk.view;

/**
 * The answer of a dialog or a list row to its owner.
 */
public interface Callable<T> {
    /**
     * Receives the answer once the dialog or row is acted on.
     */
    void functionrun(T o);
}
