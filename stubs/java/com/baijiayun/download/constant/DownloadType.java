/** Stand-in for the BJY SDK's com.baijiayun.download.constant.DownloadType (SDK not served): a single video, or a playback (video plus signal file). */
package com.baijiayun.download.constant;

public enum DownloadType {
    Video, Playback
}
