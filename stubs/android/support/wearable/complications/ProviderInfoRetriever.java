// Replaces the Wearable Support Library's ProviderInfoRetriever (not served here), written from the
// callers in this tree. The watch system that knows which provider fills each complication is the
// host; here the process keeps that record: a provider chosen through ComplicationHelperActivity,
// set with setProviderInfo by whoever plays the host, or a watch face's default provider. Until then
// a complication has no provider (null). Answers go through the caller's executor.
package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Icon;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class ProviderInfoRetriever {
    private static final Map<String, ComplicationProviderInfo> sProviders = new HashMap<>();

    private final Executor mExecutor;
    private boolean mBound;

    public ProviderInfoRetriever(Context context, Executor executor) {
        mExecutor = executor;
    }

    public void init() {
        // Only sets a flag, unlike the library's init, which binds to the watch system's
        // provider-info service.
        mBound = true;
    }

    public void release() {
        mBound = false;
    }

    public void retrieveProviderInfo(final OnProviderInfoReceivedCallback callback,
            final ComponentName watchFace, final int... watchFaceComplicationIds) {
        final boolean bound = mBound;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!bound) {
                    callback.onRetrievalFailed();
                    return;
                }
                for (int id : watchFaceComplicationIds) {
                    callback.onProviderInfoReceived(id, getProviderInfo(watchFace, id));
                }
            }
        });
    }

    private static String key(ComponentName watchFace, int complicationId) {
        return watchFace.flattenToString() + "#" + complicationId;
    }

    private static ComplicationProviderInfo getProviderInfo(ComponentName watchFace, int complicationId) {
        synchronized (sProviders) {
            return sProviders.get(key(watchFace, complicationId));
        }
    }

    /** Records the provider chosen for a watch face's complication; null means none. */
    public static void setProviderInfo(ComponentName watchFace, int complicationId, ComplicationProviderInfo info) {
        synchronized (sProviders) {
            sProviders.put(key(watchFace, complicationId), info);
        }
    }

    /** A watch face's default provider fills the complication while nothing has been chosen for it. */
    public static void setDefaultProvider(Context context, ComponentName watchFace, int complicationId,
            ComponentName provider) {
        PackageManager pm = context.getPackageManager();
        ComplicationProviderInfo info;
        try {
            ServiceInfo service = pm.getServiceInfo(provider, 0);
            info = new ComplicationProviderInfo(service.applicationInfo.loadLabel(pm).toString(),
                    service.loadLabel(pm).toString(),
                    Icon.createWithResource(provider.getPackageName(), service.getIconResource()));
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        synchronized (sProviders) {
            if (!sProviders.containsKey(key(watchFace, complicationId))) {
                sProviders.put(key(watchFace, complicationId), info);
            }
        }
    }

    public abstract static class OnProviderInfoReceivedCallback {
        public abstract void onProviderInfoReceived(int watchFaceComplicationId, ComplicationProviderInfo info);

        public void onRetrievalFailed() {
        }
    }
}
