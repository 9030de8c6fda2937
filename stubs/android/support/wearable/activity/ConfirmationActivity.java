// Replaces the Wearable Support Library's ConfirmationActivity (not served here), written from the
// callers in this tree: shows the confirmation (its message, or a word for its animation type) for
// a moment and finishes. Must be declared in the manifest.
package android.support.wearable.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

public class ConfirmationActivity extends Activity {
    public static final int OPEN_ON_PHONE_ANIMATION = 2;
    public static final int FAILURE_ANIMATION = 3;
    private static final String EXTRA_ANIMATION_TYPE = "android.support.wearable.activity.extra.ANIMATION_TYPE";
    private static final String EXTRA_MESSAGE = "android.support.wearable.activity.extra.MESSAGE";
    private static final long SHOW_MS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, 0);
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        // With no message, this stub shows a word in a plain TextView; the library's
        // ConfirmationActivity plays the animation for the type instead.
        if (message == null) {
            message = type == FAILURE_ANIMATION ? "Failed"
                    : type == OPEN_ON_PHONE_ANIMATION ? "Open on phone" : "Done";
        }
        TextView view = new TextView(this);
        view.setText(message);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(20);
        view.setTextColor(type == FAILURE_ANIMATION ? Color.RED : Color.GREEN);
        view.setBackgroundColor(Color.BLACK);
        setContentView(view);
        new Handler(getMainLooper()).postDelayed(this::finish, SHOW_MS);
    }
}
