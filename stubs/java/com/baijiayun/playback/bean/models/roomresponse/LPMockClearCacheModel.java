/** Stand-in for the BJY playback SDK's clear-cache signal (SDK not served): everything shown so far is to be dropped. */
package com.baijiayun.playback.bean.models.roomresponse;

public class LPMockClearCacheModel {
}
