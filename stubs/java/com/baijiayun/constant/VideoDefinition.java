/** Stand-in for the BJY SDK's com.baijiayun.constant.VideoDefinition (SDK not served): video definitions a player may prefer. */
package com.baijiayun.constant;

public enum VideoDefinition {
    _1080P, _720P, SHD, HD, SD, Audio
}
