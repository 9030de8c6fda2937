/*
 * Single-method contract for objects that drop what they hold on request.
 */
package com.teltario.wear.watchface.localMode;

public interface IReleaseable {
    void release();
}
