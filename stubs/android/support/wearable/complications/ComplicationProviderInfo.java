// Replaces the Wearable Support Library's ComplicationProviderInfo (not served here), written from
// the callers in this tree: the names and icon of the provider chosen for a complication.
package android.support.wearable.complications;

import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public class ComplicationProviderInfo implements Parcelable {
    public final String appName;
    public final String providerName;
    public final Icon providerIcon;

    public ComplicationProviderInfo(String appName, String providerName, Icon providerIcon) {
        this.appName = appName;
        this.providerName = providerName;
        this.providerIcon = providerIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(providerName);
        dest.writeParcelable(providerIcon, flags);
    }

    public static final Creator<ComplicationProviderInfo> CREATOR = new Creator<ComplicationProviderInfo>() {
        @Override
        public ComplicationProviderInfo createFromParcel(Parcel in) {
            return new ComplicationProviderInfo(in.readString(), in.readString(),
                    in.readParcelable(Icon.class.getClassLoader()));
        }

        @Override
        public ComplicationProviderInfo[] newArray(int size) {
            return new ComplicationProviderInfo[size];
        }
    };

    @Override
    public String toString() {
        return providerName + " (" + appName + ")";
    }
}
