/*
 * Keeps a list of ModuleInfo entries, where setModule replaces entries that share the new module's
 * id, and serializes the list as a JSON object holding an array under the ITEMS key.
 */
package com.teltario.wear.watchfacedatalayer.watchface;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

public class ModuleTable {
  private ArrayList<ModuleInfo> mModuleTable = null;
  private static final String ITEMS = "itesm";

  public ModuleTable() {
    mModuleTable = new ArrayList<ModuleInfo>();
  }

  /**
   * Returns "" for null and "{}" when the list is empty. Null entries are skipped but keep their
   * index, so a null before a non-null entry leaves a null slot in the array.
   */
  public static String toJason(ModuleTable info) {
    JSONStringer object = null;

    if (info != null) {
      try {
        object = new JSONStringer();
        object.object();

        if (info.getConfigs() != null && info.getConfigs().size() > 0) {
          JSONArray array = new JSONArray();
          for (int i = 0; i < info.getConfigs().size(); i++) {
            if (info.getConfigs().get(i) != null) {
              array.put(i, ModuleInfo.toJason(info.getConfigs().get(i)));
            }
          }

          object.key(ITEMS);
          object.value(array);
        }

        object.endObject();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return object != null ? object.toString() : "";
  }

  public ArrayList<ModuleInfo> getConfigs() {
    return mModuleTable;
  }

  public void setModule(ModuleInfo module) {

    if (module != null) {
      if (mModuleTable == null) {
        mModuleTable = new ArrayList<ModuleInfo>();
      }

      // replace any existing module with the same id
      Iterator<ModuleInfo> it = mModuleTable.iterator();
      // Removes every entry with the same id, then appends, so a replaced module moves to the end:
      // [A(1), B(2)] plus A'(1) gives [B, A'].
      while (it.hasNext()) {
        ModuleInfo m = it.next();
        if (m != null) {
          if (m .getId() == module .getId()) {
            it.remove();
          }
        }
      }

      mModuleTable.add(module);
    }
  }
}
