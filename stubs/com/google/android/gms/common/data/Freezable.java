// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.common.data;

/** An object that can give a copy of itself that stays valid after its buffer is released. */
public interface Freezable<T> {
    T freeze();
}
