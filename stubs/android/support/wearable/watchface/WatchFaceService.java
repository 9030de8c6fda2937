// Replaces the Wearable Support Library's WatchFaceService (not served here), written from the
// callers in this tree. The watch system that drives a watch face is the host and is not rebuilt;
// whoever plays it creates the engine (onCreateEngine), gives it a SurfaceHolder (onCreate), and
// calls the callbacks below (onVisibilityChanged, onAmbientModeChanged, onTimeTick,
// onPropertiesChanged, onTapCommand, onUnreadCountChanged, onPeekCardPositionUpdate). The engine
// keeps what they bring and what the face sets (style, active complications), and shows the
// complication data that ComplicationManager hands on for its active complications.
package android.support.wearable.watchface;

import android.content.ComponentName;
import android.graphics.Rect;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;
import android.support.wearable.complications.ProviderInfoRetriever;
import android.view.SurfaceHolder;

import java.util.HashSet;
import java.util.Set;

public abstract class WatchFaceService extends WallpaperService {
    /** Key of the properties bundle: the screen has few bits in ambient mode. */
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final int TAP_TYPE_TOUCH = 0;
    public static final int TAP_TYPE_TOUCH_CANCEL = 1;
    public static final int TAP_TYPE_TAP = 2;

    @Override
    public abstract Engine onCreateEngine();

    public abstract class Engine extends WallpaperService.Engine {
        private SurfaceHolder mHolder;
        private boolean mVisible;
        private boolean mAmbient;
        private int mUnreadCount;
        private final Rect mPeekCardPosition = new Rect();
        private WatchFaceStyle mStyle;
        private Set<Integer> mActiveComplications = new HashSet<>();
        private final ComplicationManager.OnComplicationDataListener mComplicationListener =
                new ComplicationManager.OnComplicationDataListener() {
                    @Override
                    public void onComplicationDataUpdate(int complicationId, ComplicationData data) {
                        if (mActiveComplications.contains(complicationId)) {
                            Engine.this.onComplicationDataUpdate(complicationId, data);
                        }
                    }
                };

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            mHolder = holder;
            ComplicationManager.addListener(mComplicationListener);
        }

        @Override
        public void onDestroy() {
            ComplicationManager.removeListener(mComplicationListener);
            super.onDestroy();
        }

        SurfaceHolder getHolder() {
            return mHolder;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            super.onVisibilityChanged(visible);
        }

        @Override
        public boolean isVisible() {
            return mVisible;
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            mAmbient = inAmbientMode;
        }

        @Override
        public boolean isInAmbientMode() {
            return mAmbient;
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }

        public void onUnreadCountChanged(int count) {
            mUnreadCount = count;
        }

        public int getUnreadCount() {
            return mUnreadCount;
        }

        public void onPeekCardPositionUpdate(Rect rect) {
            mPeekCardPosition.set(rect);
        }

        public Rect getPeekCardPosition() {
            return mPeekCardPosition;
        }

        /**
         * The style is only kept in this stub, for getWatchFaceStyle; the library hands it on to
         * the watch system, which applies it.
         */
        public void setWatchFaceStyle(WatchFaceStyle style) {
            mStyle = style;
        }

        public WatchFaceStyle getWatchFaceStyle() {
            return mStyle;
        }

        public void onComplicationDataUpdate(int watchFaceComplicationId, ComplicationData data) {
        }

        /** Newly active complications get the data already sent for them. */
        public void setActiveComplications(int... watchFaceComplicationIds) {
            Set<Integer> before = mActiveComplications;
            mActiveComplications = new HashSet<>();
            for (int id : watchFaceComplicationIds) {
                mActiveComplications.add(id);
            }
            for (int id : watchFaceComplicationIds) {
                ComplicationData data = ComplicationManager.getComplicationData(id);
                if (!before.contains(id) && data != null) {
                    onComplicationDataUpdate(id, data);
                }
            }
        }

        /**
         * The type argument is ignored in this stub, while the library passes it on with the
         * default provider.
         */
        public void setDefaultComplicationProvider(int watchFaceComplicationId, ComponentName provider, int type) {
            ProviderInfoRetriever.setDefaultProvider(WatchFaceService.this,
                    new ComponentName(WatchFaceService.this, WatchFaceService.this.getClass()),
                    watchFaceComplicationId, provider);
        }
    }
}
