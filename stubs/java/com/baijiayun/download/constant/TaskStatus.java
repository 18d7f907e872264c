/** Stand-in for the BJY SDK's com.baijiayun.download.constant.TaskStatus (SDK not served). */
package com.baijiayun.download.constant;

public enum TaskStatus {
    New, Downloading, Pause, Finish, Error, Cancel
}
