package net.jalsatec.jalsatecCordova;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.SystemClock;
import java.net.*;
import java.time.Duration;
import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class JalsatecCordovaTest {

  @Before
  public void join() {
    Example.join();
  }

  @Test
  public void getUptime() throws Exception {
    ShadowSystemClock.simulateDeepSleep(Duration.ofSeconds(5));
    assertEquals("OK: \"" + SystemClock.elapsedRealtime() + "\"", Example.run("getUptime", "[true]"));
    assertEquals("OK: \"" + SystemClock.uptimeMillis() + "\"", Example.run("getUptime", "['yes']"));
  }

  @Test
  public void unknownAction() throws Exception {
    assertFalse(Example.plugin.execute("getNothing", new JSONArray(), null));
  }

  @Test
  public void getMemoryInformation() throws Exception {
    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    info.totalMem = 4000;
    info.availMem = 1000;
    info.threshold = 500;
    info.lowMemory = true;
    shadowOf(Example.activity.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    assertEquals("OK: {\"totalMem\":4000,\"availMem\":1000,\"threshold\":500,\"lowMemory\":true}",
        Example.run("getMemoryInformation", "[]"));
  }

  @Test
  public void getNetworkInformation() throws Exception {
    JSONObject network = new JSONObject(Example.run("getNetworkInformation", "[]").substring(4));
    assertTrue(network.getJSONObject("lo").getJSONArray("addresses").toString().contains("\"127.0.0.1\""));
  }

  @Test
  public void getCpuInformation() throws Exception {
    JSONObject cpu = new JSONObject(Example.run("getCpuInformation", "[]").substring(4));
    JSONArray info = cpu.getJSONArray("info");
    JSONObject last = info.getJSONObject(info.length() - 1);
    assertEquals(info.length() - 1, last.getInt("processor"));
    assertTrue(last.length() > 1);
    assertTrue(cpu.getDouble("usage") >= 0 && cpu.getDouble("usage") <= 100);
  }

  @Test
  public void getScreenshot() throws Exception {
    assertNull(Example.run("getScreenshot", "[]"));
    Example.cordova.onActivityResult(shadowOf(Example.activity).getNextStartedActivityForResult().requestCode,
        Activity.RESULT_CANCELED, null);
    assertEquals("Error: \"Screenshot refused\"", Example.results.poll());
  }

  @Test
  public void sicpCommand() throws Exception {
    String command = "['\\u0005\\u0001\\u0000\\u0019\\u0000']";
    try (ServerSocket server = new ServerSocket(5000, 50, InetAddress.getLoopbackAddress())) {
      new Thread(() -> {
        try {
          sicp.SicpServer.serve(server);
        } catch (Exception closed) {}
      }).start();
      assertTrue(Example.run("sicpCommand", "['A']").startsWith("Error: \"Failed to send command: "));
      assertEquals("OK: {\"MsgSize\":\"0x05\",\"Control\":\"0x01\",\"Group\":\"0x00\",\"Data0\":\"0x06\",\"Checksum\":\"0x02\"}",
          Example.run("sicpCommand", command));
    }
  }
}
