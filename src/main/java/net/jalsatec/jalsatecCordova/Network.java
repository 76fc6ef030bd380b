/*
 * Builds a JSON object keyed by interface name, each entry holding the MAC as colon-separated
 * uppercase hex, the up flag and the host address strings.
 */
package net.jalsatec.jalsatecCordova;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class Network {

  public static JSONObject getInformation() {
    JSONObject result = new JSONObject();
    // Any exception ends the loop, and the interfaces added so far are returned.
    try {
      for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        JSONArray addresses = new JSONArray();
        for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
          addresses.put(address.getHostAddress());
        }
        // A null hardware address leaves the MAC as an empty string.
        String mac = "";
        byte[] hardwareAddress = networkInterface.getHardwareAddress();
        for (int i = 0; hardwareAddress != null && i < hardwareAddress.length; i++) {
          // For example, bytes 0x0A and 0x1B give "0A:1B".
          mac += String.format(i == 0 ? "%02X" : ":%02X", hardwareAddress[i]);
        }
        result.put(networkInterface.getName(),
            new JSONObject().put("mac", mac).put("up", networkInterface.isUp()).put("addresses", addresses));
      }
    } catch (Exception ignored) {}
    return result;
  }
}
