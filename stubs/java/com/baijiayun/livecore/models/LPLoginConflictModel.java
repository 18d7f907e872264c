/** Stand-in for the BJY live SDK's login-conflict message (SDK not served): the same account entered the room elsewhere. */
package com.baijiayun.livecore.models;

public class LPLoginConflictModel {
}
