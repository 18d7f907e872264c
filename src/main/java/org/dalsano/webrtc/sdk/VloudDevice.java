/*
 * Samples CPU usage as whole percentages for native callers, for this process and for the whole
 * system. From API level 26 both methods run top once, find the CPU column through
 * CpuStats.getCpuColumnIndex and read the rows under it. Below 26 they read the first line of
 * /proc/stat, and for the process also /proc/<pid>/stat, and compare tick counters with those of
 * the previous call. The open files and previous counters are static CpuStats fields, and the
 * /proc/stat handle is shared by both methods. Each method keeps its own baseline, so its first
 * low-level call only records one.
 */
package org.dalsano.webrtc.sdk;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

import org.dalsano.webrtc.CalledByNative;
import org.dalsano.webrtc.sdk.cpu.CpuStats;

public class VloudDevice {

    /**
     * Returns 0 when no top row has this pid, when reading throws IOException, on a parse error in
     * the top path, and on the first call below API 26.
     */
    @CalledByNative
    int getAppCpu(){
        if (Build.VERSION.SDK_INT >= 26) {
            Process process = null;
            try{
                // With -n 1, top prints one snapshot and exits, so readLine reaches end of stream.
                process = Runtime.getRuntime().exec("top -n 1");
                BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = null;
                int cpuIndex = -1;

                while ((line = br.readLine()) != null) {
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    // A result other than -1 marks a header row. Its index is kept for the rows
                    // that follow and the header itself is skipped.
                    int tempIndex = CpuStats.getCpuColumnIndex(line);
                    if (tempIndex != -1) {
                        cpuIndex = tempIndex;
                        continue;
                    }
                    // A row counts as this process only when its first field, ignoring leading
                    // spaces, equals the pid.
                    if (line.trim().split("\\s+")[0].equals(android.os.Process.myPid() + "")) {
                        // Rows seen before any header have no known column to read.
                        if (cpuIndex == -1) {
                            continue;
                        }
                        String[] param = line.split("\\s+");
                        // A row too short to hold the column is skipped instead of indexed out of
                        // range.
                        if (param.length <= cpuIndex) {
                            continue;
                        }
                        String cpu = param[cpuIndex];
                        // A value such as "12.5%" loses its percent sign so it can be parsed as a
                        // float.
                        if (cpu.endsWith("%")) {
                            cpu = cpu.substring(0, cpu.lastIndexOf("%"));
                        }
                        Log.i("CpuUtil", "cpu: " + cpu + " processor: " + Runtime.getRuntime().availableProcessors());
                        // top reports the share against all cores, so it is divided by the core
                        // count. Example: 160% on 8 cores gives 20. Text that does not parse gives 0.
                        return Math.round(Float.parseFloat(cpu) / Runtime.getRuntime().availableProcessors());
                    }
                }
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    // Runs whether the loop ended, returned a value or threw, so the top process
                    // does not outlive the call.
                    process.destroy();
                }
            }

        }else {
            try {
                // The file is opened once and kept in CpuStats. Later calls seek to 0 so readLine
                // returns the first line again.
                if (CpuStats.procStatFile == null) {
                    CpuStats.procStatFile = new RandomAccessFile("/proc/stat", "r");
                } else {
                    CpuStats.procStatFile.seek(0L);
                }
                if (CpuStats.pidStatFile == null) {
                    CpuStats.pidStatFile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
                } else {
                    CpuStats.pidStatFile.seek(0L);
                }

                // Only the first line is read: the aggregate cpu line of /proc/stat and the single
                // line of the pid stat file.
                String procStatString = CpuStats.procStatFile.readLine();
                String pidStatString = CpuStats.pidStatFile.readLine();

                // The aggregate line starts with "cpu" and two spaces. Splitting on one space
                // therefore leaves an empty field at index 1, and the counters begin at index 2.
                String[] procStats = procStatString.split(" ");
                String[] pidStats = pidStatString.split(" ");

                // check "man proc" for the meaning of these index
                Long cpuTotal = Long.parseLong(procStats[2]) + Long.parseLong(procStats[3]) +
                        Long.parseLong(procStats[4]) + Long.parseLong(procStats[5]) +
                        Long.parseLong(procStats[6]) + Long.parseLong(procStats[7]) +
                        Long.parseLong(procStats[8]);

                // Zero-based indices 13 and 14 are the user and system ticks of this process. The
                // sum above adds user, nice, system, idle, iowait, irq and softirq.
                Long pidCpuTotal = Long.parseLong(pidStats[13]) + Long.parseLong(pidStats[14]);

                // On the first sample only the baseline is stored, and control falls through to
                // the final return 0.
                if (CpuStats.lastCpuTotal == null && CpuStats.lastPidCpuTotal == null) {
                    CpuStats.lastCpuTotal = cpuTotal;
                    CpuStats.lastPidCpuTotal = pidCpuTotal;
                } else {
                    // The share of this process in the total CPU ticks since the last call.
                    // Example: pid delta 30 over total delta 400 gives 7. A zero total delta
                    // gives 0.
                    if (cpuTotal - CpuStats.lastCpuTotal == 0) {
                        return 0;
                    }
                    int cpuUsage = (int) (100 * (pidCpuTotal - CpuStats.lastPidCpuTotal) / (cpuTotal - CpuStats.lastCpuTotal));
                    // The baseline moves only after a usable delta. A zero total delta returns
                    // early and keeps the old one.
                    CpuStats.lastCpuTotal = cpuTotal;
                    CpuStats.lastPidCpuTotal = pidCpuTotal;
                    return cpuUsage;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
    /**
     * Whole-system usage in percent. Returns 0 on IOException and on the first call below API 26.
     */
    @CalledByNative
    int getSysCpu() {
        if (Build.VERSION.SDK_INT >= 26) {
            Process process = null;
            float sumCPU = 0.0F;
            try{
                process = Runtime.getRuntime().exec("top -n 1");
                BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                int cpuIndex = -1;
                String line;
                while((line = br.readLine()) != null) {
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    int tempIndex = CpuStats.getCpuColumnIndex(line);
                    if (tempIndex != -1) {
                        cpuIndex = tempIndex;
                        continue;
                    }
                    // Every row after a header is summed, not only this process. Example: rows of
                    // 50, 30 and 20 on 4 cores give 100 / 4 = 25.
                    if (cpuIndex == -1) {
                        continue;
                    }
                    String[] param = line.split("\\s+");
                    if (param.length <= cpuIndex) {
                        continue;
                    }
                    String cpu = param[cpuIndex];
                    if (cpu.endsWith("%")) {
                        cpu = cpu.substring(0, cpu.lastIndexOf("%"));
                    }
                    // A value that does not parse is logged and adds 0 instead of ending the scan.
                    float cpuValue = 0;
                    try {
                        cpuValue = Float.parseFloat(cpu);
                    } catch (NumberFormatException e) {
                        Log.i("CpuDebug", "cpu: " + cpu + " cpuIndex: " + cpuIndex);
                    }
                    sumCPU += cpuValue;
                }
                return Math.round(sumCPU / Runtime.getRuntime().availableProcessors());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
        } else {
            try {
                // This is the same handle getAppCpu uses, rewound to its start.
                if (CpuStats.procStatFile == null) {
                    CpuStats.procStatFile = new RandomAccessFile("/proc/stat", "r");
                } else {
                    CpuStats.procStatFile.seek(0L);
                }

                String procStatString = CpuStats.procStatFile.readLine();

                String[] procStats = procStatString.split(" ");

                // check "man proc" for the meaning of these index
                Long cpuTotal = Long.parseLong(procStats[2]) + Long.parseLong(procStats[3]) +
                        Long.parseLong(procStats[4]) + Long.parseLong(procStats[5]) +
                        Long.parseLong(procStats[6]) + Long.parseLong(procStats[7]) +
                        Long.parseLong(procStats[8]);
                // Index 5 is the idle counter, so total minus idle is the busy tick count.
                Long cpuIdle = Long.parseLong(procStats[5]);

                // The system baseline is kept apart from the process baseline of getAppCpu, so
                // calling both does not disturb either delta.
                if (CpuStats.lastSysTotal == null && CpuStats.lastSysIdle == null) {
                    CpuStats.lastSysTotal = cpuTotal;
                    CpuStats.lastSysIdle = cpuIdle;
                } else {
                    // Busy ticks delta over total ticks delta. Example: busy rising by 120 of 400
                    // total gives 30. Equal samples give 0.
                    if (cpuTotal - CpuStats.lastSysTotal == 0) {
                        return 0;
                    }
                    int cpuUsage = (int)(100 * ((cpuTotal - cpuIdle) - (CpuStats.lastSysTotal - CpuStats.lastSysIdle)) / (cpuTotal - CpuStats.lastSysTotal));
                    // As in getAppCpu, the baseline advances only when the total has changed.
                    CpuStats.lastSysTotal = cpuTotal;
                    CpuStats.lastSysIdle = cpuIdle;
                    return cpuUsage;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
