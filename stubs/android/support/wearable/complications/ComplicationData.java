// Replaces the Wearable Support Library's ComplicationData (not served here), written from the
// callers in this tree: a complication's type and fields (short text and title, icon, small image
// and its style, ranged value, tap action), carried through Parcelable.
package android.support.wearable.complications;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ComplicationData implements Parcelable {
    public static final int TYPE_SHORT_TEXT = 3;
    public static final int TYPE_RANGED_VALUE = 5;
    public static final int TYPE_ICON = 6;
    public static final int TYPE_SMALL_IMAGE = 7;
    public static final int IMAGE_STYLE_PHOTO = 1;
    public static final int IMAGE_STYLE_ICON = 2;

    private static final String SHORT_TEXT = "short_text";
    private static final String SHORT_TITLE = "short_title";
    private static final String ICON = "icon";
    private static final String SMALL_IMAGE = "small_image";
    private static final String IMAGE_STYLE = "image_style";
    private static final String VALUE = "value";
    private static final String TAP_ACTION = "tap_action";

    private final int mType;
    private final Bundle mFields;

    private ComplicationData(int type, Bundle fields) {
        mType = type;
        mFields = fields;
    }

    public int getType() {
        return mType;
    }

    /** The data carries no time window, so it is shown at any time. */
    public boolean isActive(long dateTimeMillis) {
        // Always true here, unlike the library, where data built with a start or end time is
        // active only inside that window.
        return true;
    }

    public ComplicationText getShortText() {
        return mFields.getParcelable(SHORT_TEXT);
    }

    public ComplicationText getShortTitle() {
        return mFields.getParcelable(SHORT_TITLE);
    }

    public Icon getIcon() {
        return mFields.getParcelable(ICON);
    }

    public Icon getSmallImage() {
        return mFields.getParcelable(SMALL_IMAGE);
    }

    public int getImageStyle() {
        return mFields.getInt(IMAGE_STYLE, IMAGE_STYLE_PHOTO);
    }

    public float getValue() {
        return mFields.getFloat(VALUE);
    }

    public PendingIntent getTapAction() {
        return mFields.getParcelable(TAP_ACTION);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeBundle(mFields);
    }

    public static final Creator<ComplicationData> CREATOR = new Creator<ComplicationData>() {
        @Override
        public ComplicationData createFromParcel(Parcel in) {
            int type = in.readInt();
            return new ComplicationData(type, in.readBundle(ComplicationData.class.getClassLoader()));
        }

        @Override
        public ComplicationData[] newArray(int size) {
            return new ComplicationData[size];
        }
    };

    public static final class Builder {
        private final int mType;
        private final Bundle mFields = new Bundle();

        public Builder(int type) {
            mType = type;
        }

        public Builder setShortText(ComplicationText text) {
            mFields.putParcelable(SHORT_TEXT, text);
            return this;
        }

        public Builder setShortTitle(ComplicationText title) {
            mFields.putParcelable(SHORT_TITLE, title);
            return this;
        }

        public Builder setIcon(Icon icon) {
            mFields.putParcelable(ICON, icon);
            return this;
        }

        public Builder setSmallImage(Icon image) {
            mFields.putParcelable(SMALL_IMAGE, image);
            return this;
        }

        public Builder setImageStyle(int style) {
            mFields.putInt(IMAGE_STYLE, style);
            return this;
        }

        public Builder setValue(float value) {
            mFields.putFloat(VALUE, value);
            return this;
        }

        public Builder setTapAction(PendingIntent action) {
            mFields.putParcelable(TAP_ACTION, action);
            return this;
        }

        public ComplicationData build() {
            // Builds with any fields, unlike the library's builder, which throws
            // IllegalStateException when a field required by the type is missing.
            return new ComplicationData(mType, new Bundle(mFields));
        }
    }
}
