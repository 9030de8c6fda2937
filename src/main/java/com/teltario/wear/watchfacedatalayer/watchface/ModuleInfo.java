package com.teltario.wear.watchfacedatalayer.watchface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One watch face module: its face id, zip name and version. Entry of a ModuleTable.
 */
public class ModuleInfo {
  private static final String ID = "id";
  private static final String NAME = "name";
  private static final String VERSION = "version";
  private int mId;
  private String mName;
  private int mVersion;

  public ModuleInfo(int id, String name, int version) {
    mId = id;
    mName = name;
    mVersion = version;
  }

  /**
   * Null input gives null.
   */
  public static JSONObject toJason(ModuleInfo info) {
    if (info == null) {
      return null;
    }
    JSONObject object = new JSONObject();
    try {
      object.put(ID, info.getId());
      object.put(NAME, info.getName());
      object.put(VERSION, info.getVersion());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return object;
  }

  public int getId() {
    return mId;
  }

  public String getName() {
    return mName;
  }

  public int getVersion() {
    return mVersion;
  }

  public void setId(int id) {
    mId = id;
  }

  public void setName(String name) {
    mName = name;
  }

  public void setVersion(int version) {
    mVersion = version;
  }
}
