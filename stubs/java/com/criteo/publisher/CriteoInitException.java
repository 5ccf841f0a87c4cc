package com.criteo.publisher;

/**
 * Stand-in for the Criteo publisher SDK's {@code CriteoInitException} (thrown by
 * {@code Criteo.Builder.init()}; the stand-in never throws it).
 */
public class CriteoInitException extends Exception {
}
