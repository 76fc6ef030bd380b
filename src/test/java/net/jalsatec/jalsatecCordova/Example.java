/*
 * Robolectric harness that calls the plugin's execute directly: join builds an activity, a
 * CordovaInterfaceImpl and an initialized JalsatecCordova, and must come before run, which
 * executes one action, prints and queues each result as "STATUS: message", and waits up to five
 * seconds for one. The test takes the action and JSON args from system properties.
 */
package net.jalsatec.jalsatecCordova;

import androidx.appcompat.app.AppCompatActivity;
import java.util.concurrent.*;
import org.apache.cordova.*;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class Example {

  static AppCompatActivity activity;
  static CordovaInterfaceImpl cordova;
  static JalsatecCordova plugin;
  static final BlockingQueue<String> results = new LinkedBlockingQueue<>();

  static void join() {
    activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    cordova = new CordovaInterfaceImpl(activity);
    plugin = new JalsatecCordova();
    plugin.privateInitialize("JalsatecCordova", cordova, null, null);
  }

  static String run(String action, String args) throws Exception {
    System.out.println("execute returned " + plugin.execute(action, new JSONArray(args), new CallbackContext("1", null) {
      @Override
      public void sendPluginResult(PluginResult result) {
        String answer = PluginResult.StatusMessages[result.getStatus()] + ": " + result.getMessage();
        System.out.println(answer);
        results.add(answer);
      }
    }));
    // Gives null if nothing arrives in time, as when a screenshot is still waiting for consent.
    return results.poll(5, TimeUnit.SECONDS);
  }

  @Test
  public void run() throws Exception {
    join();
    run(System.getProperty("action"), System.getProperty("args", "[]"));
  }
}
