/*
 * Reports CPU usage as whole percents, both for this app's process and for the whole system. On
 * API 26 and later it runs "top -n 1" once, finds the column whose header contains "CPU", reads
 * that column and divides by the processor count. Below 26 it reads the first line of /proc/stat
 * and /proc/<pid>/stat and compares it with the previous sample kept in static fields. Those /proc
 * methods return 0 on their first call, which only stores a baseline, so they must be called
 * repeatedly. The app and system readings share one /proc/stat handle but keep separate baselines.
 */
package org.jaltavia.sdk.adapter.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class CpuUtil {

  /**
   * Handles kept open between calls by the /proc methods and opened on first use.
   */
  public static RandomAccessFile mProcStatFile;
  public static RandomAccessFile mAppStatFile;
  /**
   * Tick totals from the previous sample; they are null until the first call stores a baseline.
   */
  public static Long mLastCpuTime;
  public static Long mLastAppCpuTime;
  public static Long mLastSysCpuTime;
  public static Long mLastSysIdleTime;

  public static int getAppCpuUsage() {
    if (Build.VERSION.SDK_INT >= 26) {
      return getAppCpuUsageForHigherVersion();
    } else {
      return getAppCpuUsageForLowerVersion();
    }
  }

  public static int getAppCpuUsageForHigherVersion() {
    Process top = null;
    try {
      top = Runtime.getRuntime().exec("top -n 1");
      BufferedReader reader = new BufferedReader(new InputStreamReader(top.getInputStream()));
      String line;
      int cpuIndex = -1;
      while ((line = reader.readLine()) != null) {
        if (TextUtils.isEmpty(line)) {
          continue;
        }
        // The header line tells which column holds the CPU value
        int tempIndex = getCPUIndex(line);
        if (tempIndex != -1) {
          cpuIndex = tempIndex;
          continue;
        }
        // Rows are matched by a first column equal to our pid, ignoring leading spaces.
        if (cpuIndex != -1 && line.trim().split("\\s+")[0].equals(String.valueOf(android.os.Process.myPid()))) {
          String[] param = line.trim().split("\\s+");
          // Rows with fewer columns than the header index are skipped.
          if (param.length <= cpuIndex) {
            continue;
          }
          String cpu = param[cpuIndex];
          if (cpu.endsWith("%")) {
            cpu = cpu.substring(0, cpu.lastIndexOf("%"));
          }
          Log.i("CpuUtil", "cpu: " + cpu + " processor: " + Runtime.getRuntime().availableProcessors());
          // Example: a column value of "150" with 4 processors gives 37.5, which Math.round turns
          // into 38.
          float rate = Float.parseFloat(cpu) / Runtime.getRuntime().availableProcessors();
          return Math.round(rate);
        }
      }
    } catch (IOException | NumberFormatException e) {
      e.printStackTrace();
    } finally {
      // Destroying the process in finally ends top even after an early return.
      if (top != null) {
        top.destroy();
      }
    }
    return 0;
  }

  /**
   * Returns the index of the first token containing "CPU", or -1. For example, "  PID USER %CPU
   * ARGS" gives 2. Any line containing "CPU" is taken as a header and resets the column in the
   * callers.
   */
  public static int getCPUIndex(String line) {
    if (line.contains("CPU")) {
      String[] titles = line.trim().split("\\s+");
      for (int i = 0; i < titles.length; i++) {
        if (titles[i].contains("CPU")) {
          return i;
        }
      }
    }
    return -1;
  }

  public static int getAppCpuUsageForLowerVersion() {
    int cpuRate = 0;
    try {
      // Each file is opened once and reused by seeking back, so each call rereads the first
      // line.
      if (mProcStatFile == null) {
        mProcStatFile = new RandomAccessFile("/proc/stat", "r");
      } else {
        mProcStatFile.seek(0L);
      }
      if (mAppStatFile == null) {
        mAppStatFile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
      } else {
        mAppStatFile.seek(0L);
      }
      String procStatString = mProcStatFile.readLine();
      String appStatString = mAppStatFile.readLine();

      // The line is split on single spaces. The first line of /proc/stat starts with "cpu" and two
      // spaces, so index 1 is empty and user, nice, system, idle, iowait, irq and softirq sit at
      // indices 2 to 8.
      String[] procStats = procStatString.split(" ");
      String[] appStats = appStatString.split(" ");

      Long cpuTime = Long.parseLong(procStats[2]) + Long.parseLong(procStats[3])
              + Long.parseLong(procStats[4]) + Long.parseLong(procStats[5])
              + Long.parseLong(procStats[6]) + Long.parseLong(procStats[7])
              + Long.parseLong(procStats[8]);
      // utime + stime of this process
      Long appCpuTime = Long.parseLong(appStats[13]) + Long.parseLong(appStats[14]);

      // First sample only sets the baseline
      if (mLastCpuTime == null && mLastAppCpuTime == null) {
        mLastCpuTime = cpuTime;
        mLastAppCpuTime = appCpuTime;
        return cpuRate;
      }

      // If no ticks have passed, returning here avoids dividing by zero, and the baseline is left
      // unchanged.
      if (cpuTime - mLastCpuTime == 0) {
        return cpuRate;
      }
      // Example: an app delta of 30 ticks over a total delta of 400 gives 3000 / 400 = 7 after
      // long division.
      cpuRate = (int) (100 * (appCpuTime - mLastAppCpuTime) / (cpuTime - mLastCpuTime));
      mLastCpuTime = cpuTime;
      mLastAppCpuTime = appCpuTime;

    } catch (IOException e) {
      e.printStackTrace();
    }

    return cpuRate;
  }

  public static int getSystemCpuUsage() {
    if (Build.VERSION.SDK_INT >= 26) {
      return getSysCpuUsageForHigherVersion();
    } else {
      return getSysCpuUsageForLowerVersion();
    }
  }

  public static int getSysCpuUsageForLowerVersion() {
    int cpuRate = 0;
    try {
      if (mProcStatFile == null) {
        mProcStatFile = new RandomAccessFile("/proc/stat", "r");
      } else {
        mProcStatFile.seek(0L);
      }
      String procStatString = mProcStatFile.readLine();

      String[] procStats = procStatString.split(" ");

      Long cpuTime = Long.parseLong(procStats[2]) + Long.parseLong(procStats[3])
              + Long.parseLong(procStats[4]) + Long.parseLong(procStats[5])
              + Long.parseLong(procStats[6]) + Long.parseLong(procStats[7])
              + Long.parseLong(procStats[8]);
      // Index 5 is the idle counter.
      Long sysIdleTime = Long.parseLong(procStats[5]);

      if (mLastSysCpuTime == null && mLastSysIdleTime == null) {
        mLastSysCpuTime = cpuTime;
        mLastSysIdleTime = sysIdleTime;
        return cpuRate;
      }

      if (cpuTime - mLastSysCpuTime == 0) {
        return cpuRate;
      }
      // Busy time is total minus idle. Example: previous 1000 total and 800 idle, now 1400 and
      // 1100, gives (300 - 200) * 100 / 400 = 25.
      cpuRate = (int) (100 * (cpuTime - sysIdleTime - (mLastSysCpuTime - mLastSysIdleTime)) / (cpuTime - mLastSysCpuTime));
      mLastSysCpuTime = cpuTime;
      mLastSysIdleTime = sysIdleTime;

    } catch (IOException e) {
      e.printStackTrace();
    }

    return cpuRate;
  }

  public static int getSysCpuUsageForHigherVersion() {
    Process top = null;
    try {
      top = Runtime.getRuntime().exec("top -n 1");
      BufferedReader reader = new BufferedReader(new InputStreamReader(top.getInputStream()));
      String line;
      int cpuIndex = -1;
      // Sums the CPU column of every row after the header, not just this process's row.
      float cpuSum = 0;
      while ((line = reader.readLine()) != null) {
        if (TextUtils.isEmpty(line)) {
          continue;
        }
        int tempIndex = getCPUIndex(line);
        if (tempIndex != -1) {
          cpuIndex = tempIndex;
          continue;
        }
        if (cpuIndex == -1) {
          continue;
        }
        String[] param = line.trim().split("\\s+");
        if (param.length <= cpuIndex) {
          continue;
        }
        String cpu = param[cpuIndex];
        if (cpu.endsWith("%")) {
          cpu = cpu.substring(0, cpu.lastIndexOf("%"));
        }
        float rate;
        try {
          rate = Float.parseFloat(cpu);
        } catch (NumberFormatException e) {
          // Rows whose value is not a number are skipped here, whereas the app method stops at the
          // first such row.
          continue;
        }
        cpuSum += rate;
      }
      // Example: a sum of 200 over 8 processors gives 25.
      return Math.round(cpuSum / Runtime.getRuntime().availableProcessors());
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (top != null) {
        top.destroy();
      }
    }
    return 0;
  }
}
