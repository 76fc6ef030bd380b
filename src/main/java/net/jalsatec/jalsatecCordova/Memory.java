/*
 * Copies the ActivityManager memory snapshot into a JSON object with totalMem, availMem, threshold
 * and lowMemory; a JSONException is swallowed, so the object keeps only what was put before it.
 */
package net.jalsatec.jalsatecCordova;

import android.app.Activity;
import android.app.ActivityManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Memory {

  public static JSONObject getInformation(Activity activity) {
    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    activity.getSystemService(ActivityManager.class).getMemoryInfo(info);
    JSONObject result = new JSONObject();
    try {
      result.put("totalMem", info.totalMem).put("availMem", info.availMem)
          .put("threshold", info.threshold).put("lowMemory", info.lowMemory);
    } catch (JSONException ignored) {}
    return result;
  }
}
