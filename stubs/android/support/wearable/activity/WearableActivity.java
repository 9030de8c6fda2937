// Replaces the Wearable Support Library's WearableActivity (not served here), written from the
// callers in this tree: an Activity that keeps its ambient state. The watch system that sends the
// ambient callbacks is the host; whoever plays it calls onEnterAmbient/onUpdateAmbient/onExitAmbient.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {
    private boolean mAmbientEnabled;
    private boolean mAmbient;

    /** The activity stays on screen in ambient mode instead of going to the background. */
    public final void setAmbientEnabled() {
        mAmbientEnabled = true;
    }

    public final boolean isAmbient() {
        return mAmbient;
    }

    /**
     * Unlike the library, no watch system calls these here; ambient state changes only when a
     * caller does.
     */
    public void onEnterAmbient(Bundle ambientDetails) {
        mAmbient = mAmbientEnabled;
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
        mAmbient = false;
    }
}
