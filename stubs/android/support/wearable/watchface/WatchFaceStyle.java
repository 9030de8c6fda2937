// Replaces the Wearable Support Library's WatchFaceStyle (not served here), written from the callers
// in this tree: the look a watch face asks of the watch system (peek cards, status bar and hotword
// placement, taps), kept as set and carried through Parcelable to the host.
package android.support.wearable.watchface;

import android.app.Service;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class WatchFaceStyle implements Parcelable {
    public static final int PEEK_MODE_NONE = 0;
    public static final int PEEK_MODE_SHORT = 1;
    public static final int AMBIENT_PEEK_MODE_VISIBLE = 0;
    public static final int AMBIENT_PEEK_MODE_HIDDEN = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;
    public static final int PEEK_OPACITY_MODE_TRANSLUCENT = 1;
    public static final int PROTECT_STATUS_BAR = 1;
    public static final int PROTECT_HOTWORD_INDICATOR = 2;

    private final ComponentName mComponent;
    private final Bundle mValues;

    private WatchFaceStyle(ComponentName component, Bundle values) {
        mComponent = component;
        mValues = values;
    }

    /** What the watch face set, by builder setter name without "set", e.g. "acceptsTapEvents". */
    public Bundle toBundle() {
        return new Bundle(mValues);
    }

    public ComponentName getComponent() {
        return mComponent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mComponent, flags);
        dest.writeBundle(mValues);
    }

    public static final Creator<WatchFaceStyle> CREATOR = new Creator<WatchFaceStyle>() {
        @Override
        public WatchFaceStyle createFromParcel(Parcel in) {
            ComponentName component = in.readParcelable(ComponentName.class.getClassLoader());
            return new WatchFaceStyle(component, in.readBundle(WatchFaceStyle.class.getClassLoader()));
        }

        @Override
        public WatchFaceStyle[] newArray(int size) {
            return new WatchFaceStyle[size];
        }
    };

    public static class Builder {
        private final ComponentName mComponent;
        private final Bundle mValues = new Bundle();

        public Builder(Service service) {
            mComponent = new ComponentName(service, service.getClass());
        }

        public Builder setCardPeekMode(int mode) {
            mValues.putInt("cardPeekMode", mode);
            return this;
        }

        public Builder setAmbientPeekMode(int mode) {
            mValues.putInt("ambientPeekMode", mode);
            return this;
        }

        public Builder setBackgroundVisibility(int visibility) {
            mValues.putInt("backgroundVisibility", visibility);
            return this;
        }

        public Builder setPeekOpacityMode(int mode) {
            mValues.putInt("peekOpacityMode", mode);
            return this;
        }

        public Builder setViewProtectionMode(int mode) {
            mValues.putInt("viewProtectionMode", mode);
            return this;
        }

        public Builder setStatusBarGravity(int gravity) {
            mValues.putInt("statusBarGravity", gravity);
            return this;
        }

        public Builder setHotwordIndicatorGravity(int gravity) {
            mValues.putInt("hotwordIndicatorGravity", gravity);
            return this;
        }

        public Builder setShowSystemUiTime(boolean show) {
            mValues.putBoolean("showSystemUiTime", show);
            return this;
        }

        public Builder setAcceptsTapEvents(boolean accepts) {
            mValues.putBoolean("acceptsTapEvents", accepts);
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(mComponent, new Bundle(mValues));
        }
    }
}
