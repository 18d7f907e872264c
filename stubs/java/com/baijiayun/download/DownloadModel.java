/** Stand-in for the BJY SDK's download info (SDK not served): where one file of a task goes and what it is. targetFolder ends with a separator. */
package com.baijiayun.download;

public class DownloadModel {
    public String targetFolder;
    public String targetName;
    public String extraInfo;
    public long videoId;
    public long roomId;
    public long sessionId;
    public String token;
    public long totalLength;
    public long downloadLength;
}
