/*
 * Reads Linux /proc files directly: getCpuInfos turns each blank-line-separated /proc/cpuinfo
 * block that has a processor key into a JSON object of its trimmed key/value lines, and
 * getCpuUsage samples /proc/stat twice, 200 ms apart, and returns the busy share of the elapsed
 * ticks as a percentage.
 */
package net.jalsatec.jalsatecCordova;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cpu {

  public static JSONArray getCpuInfos() throws Exception {
    JSONArray result = new JSONArray();
    for (String block : new String(Files.readAllBytes(Paths.get("/proc/cpuinfo"))).split("\n\n")) {
      JSONObject cpu = new JSONObject();
      for (String line : block.split("\n")) {
        String[] field = line.split(":", 2);
        if (field.length == 2) cpu.put(field[0].trim(), field[1].trim());
      }
      if (cpu.has("processor")) result.put(cpu);
    }
    return result;
  }

  public static double getCpuUsage() throws Exception {
    long[] first = readStat();
    Thread.sleep(200);
    long[] second = readStat();
    long total = second[0] - first[0];
    // For example, 1000 ticks elapsed with 250 of them idle or iowait gives 100 * 750 / 1000 =
    // 75.0.
    return total == 0 ? 0 : 100.0 * (total - (second[1] - first[1])) / total;
  }

  // Times from user to steal, and idle plus iowait.
  private static long[] readStat() throws Exception {
    String[] times = Files.readAllLines(Paths.get("/proc/stat")).get(0).trim().split("\\s+");
    long total = 0;
    // Index 0 is the cpu label, so at most eight time columns are summed.
    for (int i = 1; i < Math.min(times.length, 9); i++) total += Long.parseLong(times[i]);
    return new long[] {total, Long.parseLong(times[4]) + Long.parseLong(times[5])};
  }
}
