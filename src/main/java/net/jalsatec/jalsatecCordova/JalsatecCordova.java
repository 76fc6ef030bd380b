/*
 * Dispatches JavaScript plugin actions by name to helpers that gather network, memory, CPU or
 * uptime data, take a screenshot, or forward a SICP command, each replying through the callback
 * context. execute returns true for a recognized action and false otherwise, so Cordova reports
 * unknown actions itself.
 */
package net.jalsatec.jalsatecCordova;

import android.os.SystemClock;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JalsatecCordova extends ScreenshotMediaProjection {

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    if (action.equals("getNetworkInformation")) {
      getNetworkInformation(callbackContext);
      return true;
    } else if (action.equals("getMemoryInformation")) {
      getMemoryInformation(callbackContext);
      return true;
    } else if (action.equals("getUptime")) {
      getUptime(callbackContext, args);
      return true;
    } else if (action.equals("getScreenshot")) {
      takeScreenshot(callbackContext);
      return true;
    } else if (action.equals("getCpuInformation")) {
      getCpuInformation(callbackContext);
      return true;
    } else if (action.equals("sicpCommand")) {
      // The first argument becomes bytes in the platform default charset; Sicp.sendCommand
      // overwrites its last byte with a checksum and replies later from another thread.
      sicpCommand(callbackContext, args.getString(0).getBytes());
      return true;
    }
    return false;
  }

  private void getMemoryInformation (CallbackContext callbackContext) {
    JSONObject jObject = Memory.getInformation(this.cordova.getActivity());
    callbackContext.success(jObject);
  }

  private void getNetworkInformation (CallbackContext callbackContext) {

    JSONObject jObject = Network.getInformation();
    callbackContext.success(jObject);
  }

  private void sicpCommand (CallbackContext callbackContext, byte[] command) {
    Sicp.sendCommand(command, callbackContext);
  }

  private void getCpuInformation(CallbackContext callbackContext) {
    JSONObject result = new JSONObject();
    try {
      result.put("info", Cpu.getCpuInfos());
      result.put("usage", Cpu.getCpuUsage());
    } catch (Exception ignored) {}
    callbackContext.success(result);
  }

  private void getUptime ( CallbackContext callbackContext, JSONArray args) {

    boolean deepSleep = false;

    try {
      // A missing or non-boolean first argument leaves deepSleep false, so uptimeMillis, which
      // excludes deep sleep, is reported.
      deepSleep = args.getBoolean(0);
    } catch (Exception ignored) {}
    
    if(deepSleep) {
      callbackContext.success(Long.toString(SystemClock.elapsedRealtime()));
    }
    else {
      callbackContext.success(Long.toString(SystemClock.uptimeMillis()));
    }
  }
}
