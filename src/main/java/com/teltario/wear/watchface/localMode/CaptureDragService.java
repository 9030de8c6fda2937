/*
 * Service that puts a drag window on screen hosting the switch view, and tells the switch view
 * when the display stops being fully on. onCreate builds the window and the view, lists both for
 * release, and registers a display listener on the main looper. onDestroy releases them in the
 * order they were listed and unregisters the listener. Binding throws, so the service can only be
 * started.
 */
package com.teltario.wear.watchface.localMode;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.Display;

import java.util.LinkedList;
import java.util.List;

public class CaptureDragService extends Service {

    private static final String TAG = "LocalMode";

    /**
     * Each entry is released once in onDestroy in insertion order, drag window before switch view,
     * and the list is cleared afterwards.
     */
    private List<IReleaseable> mResources;

    private DragWindow mDragWindow;
    private SwitchView mSwitchView;

    private DisplayManager mDisplayManager;
    private DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener(){

        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }

        @Override
        public void onDisplayChanged(int displayId) {
            Display display = mDisplayManager.getDisplay(displayId);
            // Any state other than STATE_ON, such as off or doze, is reported as screen off, and a
            // return to STATE_ON is not forwarded. getDisplay returns null for a display that no
            // longer exists.
            if(display != null &&
                    display.getState() != Display.STATE_ON &&
                    mSwitchView != null){
                mSwitchView.onScreenStateChange(false);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "create capture drag service");

        mResources = new LinkedList<IReleaseable>();

        mDragWindow = new DragWindow(getApplicationContext());
        mDragWindow.setUpDragWindow();
        mResources.add(mDragWindow);

        // The constructor runs initUI(), which supplies the view and layout params handed to the
        // drag window.
        mSwitchView = new SwitchView(getApplicationContext());
        mDragWindow.setHostedTarget(mSwitchView.getMainView(), mSwitchView.getMainLayoutParams());
        mResources.add(mSwitchView);

        mDisplayManager = (DisplayManager)getSystemService(Context.DISPLAY_SERVICE);
        // Callbacks are posted to the main thread, the same thread on which the switch view was
        // created in onCreate.
        mDisplayManager.registerDisplayListener(mDisplayListener, new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onDestroy(){
        for(IReleaseable r: mResources){
            r.release();
        }

        mResources.clear();

        mDisplayManager.unregisterDisplayListener(mDisplayListener);
        mDisplayManager = null;
        mDisplayListener = null;

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
