// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.wearable;

import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key/value map of a data item. Holds the value types the code uses: String, int, long, boolean
 * and Asset. A getter of a missing key or of a value of another type gives the default.
 */
public class DataMap {
    /**
     * Only these five value types, unlike the real DataMap, which also takes floats, doubles, byte
     * arrays, string lists and nested DataMaps.
     */
    private final Map<String, Object> mMap = new LinkedHashMap<String, Object>();

    public DataMap() {
    }

    public boolean containsKey(String key) {
        return mMap.containsKey(key);
    }

    public void putAll(DataMap dataMap) {
        mMap.putAll(dataMap.mMap);
    }

    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    public void putInt(String key, int value) {
        mMap.put(key, value);
    }

    public void putLong(String key, long value) {
        mMap.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        mMap.put(key, value);
    }

    public void putAsset(String key, Asset value) {
        mMap.put(key, value);
    }

    private <T> T get(String key, Class<T> type, T defaultValue) {
        Object value = mMap.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public String getString(String key) {
        return get(key, String.class, null);
    }

    public String getString(String key, String defaultValue) {
        return get(key, String.class, defaultValue);
    }

    public int getInt(String key) {
        return get(key, Integer.class, 0);
    }

    public int getInt(String key, int defaultValue) {
        return get(key, Integer.class, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return get(key, Long.class, defaultValue);
    }

    public boolean getBoolean(String key) {
        return get(key, Boolean.class, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return get(key, Boolean.class, defaultValue);
    }

    public Asset getAsset(String key) {
        return get(key, Asset.class, null);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : mMap.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Asset) {
                bundle.putParcelable(entry.getKey(), (Asset) value);
            } else {
                bundle.putString(entry.getKey(), (String) value);
            }
        }
        return bundle;
    }

    /** Takes the values of the types above; others are left out. */
    public static DataMap fromBundle(Bundle bundle) {
        DataMap dataMap = new DataMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null || value instanceof String || value instanceof Integer || value instanceof Long
                    || value instanceof Boolean || value instanceof Asset) {
                dataMap.mMap.put(key, value);
            }
        }
        return dataMap;
    }

    /** Serialises the map: per entry its key, a type tag and the value (an asset with its bytes). */
    public byte[] toByteArray() {
        // The byte layout belongs to this stub and is not the real library's, so neither can read
        // the other's bytes. An asset goes inline with its bytes, whereas the real DataMap leaves
        // assets out of the bytes and the request carries them separately.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(mMap.size());
            for (Map.Entry<String, Object> entry : mMap.entrySet()) {
                out.writeUTF(entry.getKey());
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    out.writeByte('I');
                    out.writeInt((Integer) value);
                } else if (value instanceof Long) {
                    out.writeByte('L');
                    out.writeLong((Long) value);
                } else if (value instanceof Boolean) {
                    out.writeByte('Z');
                    out.writeBoolean((Boolean) value);
                } else if (value instanceof Asset) {
                    out.writeByte('A');
                    writeBytes(out, ((Asset) value).getData());
                } else if (value instanceof String) {
                    out.writeByte('S');
                    writeBytes(out, ((String) value).getBytes("UTF-8"));
                } else {
                    out.writeByte('N');
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
        out.writeInt(data.length);
        out.write(data);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return data;
    }

    public static DataMap fromByteArray(byte[] bytes) {
        DataMap dataMap = new DataMap();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            for (int i = in.readInt(); i > 0; i--) {
                String key = in.readUTF();
                switch (in.readByte()) {
                    case 'I': dataMap.mMap.put(key, in.readInt()); break;
                    case 'L': dataMap.mMap.put(key, in.readLong()); break;
                    case 'Z': dataMap.mMap.put(key, in.readBoolean()); break;
                    case 'A': dataMap.mMap.put(key, Asset.createFromBytes(readBytes(in))); break;
                    case 'S': dataMap.mMap.put(key, new String(readBytes(in), "UTF-8")); break;
                    default: dataMap.mMap.put(key, null);
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("not a serialised DataMap", e);
        }
        return dataMap;
    }

    @Override
    public String toString() {
        return mMap.toString();
    }
}
