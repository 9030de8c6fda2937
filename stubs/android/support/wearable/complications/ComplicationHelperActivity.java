// Replaces the Wearable Support Library's ComplicationHelperActivity (not served here), written from
// the callers in this tree: started with createProviderChooserHelperIntent, it asks the watch
// system's provider chooser (the host, ACTION_CHOOSE_PROVIDER) for a provider, records the answer
// for ProviderInfoRetriever and returns it (EXTRA_PROVIDER_INFO) to its caller. Must be declared in
// the manifest.
package android.support.wearable.complications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ComplicationHelperActivity extends Activity {
    public static final String ACTION_CHOOSE_PROVIDER = "android.support.wearable.complications.ACTION_CHOOSE_PROVIDER";
    public static final String EXTRA_WATCH_FACE = "android.support.wearable.complications.EXTRA_WATCH_FACE";
    public static final String EXTRA_COMPLICATION_ID = "android.support.wearable.complications.EXTRA_COMPLICATION_ID";
    public static final String EXTRA_SUPPORTED_TYPES = "android.support.wearable.complications.EXTRA_SUPPORTED_TYPES";
    public static final String EXTRA_PROVIDER_INFO = "android.support.wearable.complications.EXTRA_PROVIDER_INFO";
    private static final int CHOOSER_REQUEST = 1;

    public static Intent createProviderChooserHelperIntent(Context context, ComponentName watchFace,
            int watchFaceComplicationId, int... supportedTypes) {
        return new Intent(context, ComplicationHelperActivity.class)
                .putExtra(EXTRA_WATCH_FACE, watchFace)
                .putExtra(EXTRA_COMPLICATION_ID, watchFaceComplicationId)
                .putExtra(EXTRA_SUPPORTED_TYPES, supportedTypes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Starts the chooser at once; the library's helper first asks for the
            // complication-data permission when the watch face lacks it.
            startActivityForResult(new Intent(ACTION_CHOOSE_PROVIDER).putExtras(getIntent()), CHOOSER_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHOOSER_REQUEST) {
            if (resultCode == RESULT_OK) {
                ComponentName watchFace = getIntent().getParcelableExtra(EXTRA_WATCH_FACE);
                int id = getIntent().getIntExtra(EXTRA_COMPLICATION_ID, 0);
                ComplicationProviderInfo info = data == null ? null : data.getParcelableExtra(EXTRA_PROVIDER_INFO);
                ProviderInfoRetriever.setProviderInfo(watchFace, id, info);
            }
            setResult(resultCode, data);
            finish();
        }
    }
}
