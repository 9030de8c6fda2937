// Replaces the Wearable Support Library's ProviderUpdateRequester (not served here), written from
// the callers in this tree: asks the named ComplicationProviderService to update all of its active
// complications by starting it with ACTION_COMPLICATION_UPDATE_REQUEST.
package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class ProviderUpdateRequester {
    private final Context mContext;
    private final ComponentName mProvider;

    public ProviderUpdateRequester(Context context, ComponentName providerComponent) {
        mContext = context;
        mProvider = providerComponent;
    }

    public void requestUpdateAll() {
        mContext.startService(new Intent(ComplicationProviderService.ACTION_COMPLICATION_UPDATE_REQUEST)
                .setComponent(mProvider));
    }
}
