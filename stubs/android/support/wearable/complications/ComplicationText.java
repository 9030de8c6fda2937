// Replaces the Wearable Support Library's ComplicationText (not served here), written from the
// callers in this tree: a plain text, the same at any time.
package android.support.wearable.complications;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ComplicationText implements Parcelable {
    private final CharSequence mText;

    private ComplicationText(CharSequence text) {
        mText = text;
    }

    public static ComplicationText plainText(CharSequence text) {
        return new ComplicationText(text);
    }

    public CharSequence getText(Context context, long dateTimeMillis) {
        return mText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TextUtils.writeToParcel(mText, dest, flags);
    }

    public static final Creator<ComplicationText> CREATOR = new Creator<ComplicationText>() {
        @Override
        public ComplicationText createFromParcel(Parcel in) {
            return new ComplicationText(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in));
        }

        @Override
        public ComplicationText[] newArray(int size) {
            return new ComplicationText[size];
        }
    };
}
