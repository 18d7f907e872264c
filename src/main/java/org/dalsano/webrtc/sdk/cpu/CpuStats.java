package org.dalsano.webrtc.sdk.cpu;

import java.io.RandomAccessFile;

/**
 * State shared by the CPU samplers of VloudDevice: the open /proc files and the last samples (null until
 * the first sample is taken).
 */
public class CpuStats {

    public static RandomAccessFile procStatFile;
    public static RandomAccessFile pidStatFile;
    public static Long lastCpuTotal;
    public static Long lastPidCpuTotal;
    public static Long lastSysTotal;
    public static Long lastSysIdle;

    /**
     * Index of the CPU column when the line is the header row of top's output, else -1.
     */
    public static int getCpuColumnIndex(String line) {
        if (line.contains("CPU")) {
            String[] titles = line.split("\\s+");
            for (int i = 0; i < titles.length; i++) {
                if (titles[i].contains("CPU")) {
                    return i;
                }
            }
        }
        return -1;
    }
}
