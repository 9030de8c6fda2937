/*
 * Holds one group of permission names together with a title and description for the permission
 * screen, and flattens them into a Parcel so a list of groups can travel inside an intent. The
 * setters turn a null title or description into an empty string, so those two are never null,
 * while the permission array may be null.
 */
package com.teltario.wear.mpermission;

import android.os.Parcel;
import android.os.Parcelable;

public class MRequestedPermission implements android.os.Parcelable {

    private String mPermissions[] = null;

    private String mTitle = "";

    private String mDes = "";

    public MRequestedPermission() {
        super();
    }

    public MRequestedPermission(Parcel parcel) {
        super();
        readFromParcel(parcel);
    }

    private void readFromParcel(Parcel parcel) {

        int size = parcel.readInt();

        // The array is read only for a positive count. A null or empty array was written as count 0
        // with no array after it, and permissions then stay null.
        if (size > 0) {

            String permissions[] = new String[size];
            // readStringArray fills a preallocated array whose length must equal the stored
            // length, which is why writeToParcel puts the count first.
            parcel.readStringArray(permissions);
            setPermissions(permissions);
        }

        setTitle(parcel.readString());

        setDes(parcel.readString());

    }

    public int describeContents() {
        return 0;
    }

    public String getDes() {
        return mDes;
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDes(String des) {
        if (des == null) {
            mDes = "";
        } else {
            mDes = des;
        }
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show through
     * getPermissions.
     */
    public void setPermissions(String permissions[]) {
        mPermissions = permissions;
    }

    public void setTitle(String title) {
        if (title == null) {
            mTitle = "";
        } else {
            mTitle = title;
        }
    }

    @Override
    public String toString() {

        // A missing array prints as "null". Otherwise each name is followed by ";", so an empty
        // array prints as an empty string.
        String permissionsStr = "null";

        if (mPermissions != null) {

            permissionsStr = "";

            for (String permission : mPermissions) {
                permissionsStr += permission + ";";
            }
        }

        return "MRequestedPermission{" +
                "mPermission='" + permissionsStr + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mDes='" + mDes + '\'' +
                '}';
    }

    /**
     * Writes the count, then the array only when the count is positive, then the title and
     * description. readFromParcel reads in exactly this order, so changing one side shifts every
     * later field. Example: {"a","b"} writes 2, the array, the title and the description; a null
     * array writes 0, the title and the description.
     */
    public void writeToParcel(Parcel dest, int flags) {

        if (getPermissions() == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(getPermissions().length);
        }

        if (getPermissions() != null && getPermissions().length > 0) {

            dest.writeStringArray(getPermissions());
        }

        dest.writeString(getTitle());

        dest.writeString(getDes());

    }

    /**
     * Used to rebuild instances, for example when getParcelableArrayListExtra unpacks the list in
     * RequrestPermissionActivity.
     */
    public static final Parcelable.Creator<MRequestedPermission> CREATOR = new Parcelable.Creator<MRequestedPermission>() {

        public MRequestedPermission createFromParcel(Parcel source) {

            return new MRequestedPermission(source);
        }

        public MRequestedPermission[] newArray(int size) {

            return new MRequestedPermission[size];
        }
    };

}
