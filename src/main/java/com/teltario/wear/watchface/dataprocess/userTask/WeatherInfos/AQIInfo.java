/*
 * Holds one air-quality reading for a city (an AQI value and level, PM10, PM2.5, NO2 and SO2
 * strings, O3 and CO, and a city weather id) and carries it across processes as a Parcelable.
 * Setters are synchronized while getters read the fields without locking; the first seven fields
 * are volatile, mO3 and mCO are not. Equality and hash both come from the toString text, and
 * writeToParcel and the Parcel constructor move the nine fields in one fixed order.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

import android.os.Parcel;
import android.os.Parcelable;

public final class AQIInfo implements Parcelable {
    /**
     * Defaults: the AQI text is empty, the four pollutant strings are "0", both ints are 0, and O3
     * and CO stay null until set.
     */
    private volatile String mAQIValue = "";
    private volatile int mAQILevel;
    private volatile String mPM10Value = "0";
    private volatile String mPM25Value = "0";
    private volatile String mNO2Value = "0";
    private volatile String mSO2Value = "0";
    private volatile int mCityWeatherId;
    private String mO3;
    private String mCO;

    /**
     * Android's Parcel machinery looks up this static CREATOR to rebuild instances through the
     * Parcel constructor.
     */
    public static final Creator<AQIInfo> CREATOR = new Creator<AQIInfo>() {
        @Override
        public AQIInfo createFromParcel(Parcel in) {
            return new AQIInfo(in);
        }

        @Override
        public AQIInfo[] newArray(int size) {
            return new AQIInfo[size];
        }
    };
    

    public synchronized void setAQIValue(String aqiValue) {
        mAQIValue = aqiValue;
    }

    public synchronized void setAQILevel(int aqiLevel) {
        mAQILevel = aqiLevel;
    }

    public synchronized void setPM10Value(String pm10Value) {
        mPM10Value = pm10Value;
    }

    public synchronized void setPM25Value(String pm25Value) {
        mPM25Value = pm25Value;
    }

    public synchronized void setNO2Value(String no2Value) {
        mNO2Value = no2Value;
    }

    public synchronized void setSO2Value(String so2Value) {
        mSO2Value = so2Value;
    }

    public String getAQIValue() {
        return mAQIValue;
    }

    public int getAQILevel() {
        return mAQILevel;
    }

    public String getPM10Value() {
        return mPM10Value;
    }

    public String getPM25Value() {
        return mPM25Value;
    }

    public String getNO2Value() {
        return mNO2Value;
    }

    public String getSO2Value() {
        return mSO2Value;
    }

    public synchronized void setCityWeatherId(int cityWeatherId) {
        this.mCityWeatherId = cityWeatherId;
    }

    public int getCityWeatherId() {
        return mCityWeatherId;
    }
    public synchronized void setO3Value(String o3Value) {
        mO3 = o3Value;
    }
    public synchronized void setCOValue(String coValue) {
        mCO = coValue;
    }
    public String getO3Value() {
        return mO3;
    }
    public String getCOValue() {
        return mCO;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public boolean equals(Object o) {
        // Two objects are equal when their toString text matches, whatever their class, and null
        // gives false. Since hashCode hashes the same text, equal objects always share a hash.
        if (o != null && o.toString().equals(toString())) {
            return true;
        }
        return false;
    }
    @Override
    public int hashCode() {
        return toString().hashCode();
    }
    @Override
    public String toString() {
        // Includes all nine fields, so equals and hashCode depend on every one of them; a null O3
        // or CO appears as the text null.
        return "mAQIValue:" + mAQIValue + ",mAQILevel:" + mAQILevel +
                "mPM10Value:" + mPM10Value + ",mPM25Value:" + mPM25Value +
                ",mNO2Value:" + mNO2Value + ",mSO2Value:" + mSO2Value +
                ", mCityWeatherId=" + mCityWeatherId + " ,mO3=" + mO3
                + " ,mCO=" + mCO;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor exactly, since a Parcel stores
        // values by position, not by name.
        dest.writeString(mAQIValue);
        dest.writeInt(mAQILevel);
        dest.writeString(mPM10Value);
        dest.writeString(mPM25Value);
        dest.writeString(mNO2Value);
        dest.writeString(mSO2Value);
        dest.writeInt(mCityWeatherId);
        dest.writeString(mO3);
        dest.writeString(mCO);
    }
    public AQIInfo(){
        
    }
    /**
     * A null string written for mO3 or mCO reads back as null.
     */
    public AQIInfo(Parcel in) {
        mAQIValue = in.readString();
        mAQILevel = in.readInt();
        mPM10Value = in.readString();
        mPM25Value = in.readString();
        mNO2Value = in.readString();
        mSO2Value = in.readString();
        mCityWeatherId = in.readInt();
        mO3 = in.readString();
        mCO = in.readString();
    }
}
