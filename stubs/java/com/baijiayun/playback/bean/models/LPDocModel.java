/** Stand-in for the BJY playback SDK's document page (SDK not served): one page of a document shown on the whiteboard. */
package com.baijiayun.playback.bean.models;

public class LPDocModel {
}
