/*
 * Single callback through which these fragments handle a back press themselves.
 */
package com.teltario.wear.watchunlock.fragments;

public interface IBackPressedHandler {
    void onBackPressed();
}
