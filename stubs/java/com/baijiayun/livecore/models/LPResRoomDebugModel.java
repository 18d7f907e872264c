/** Stand-in for the BJY live SDK's debug/command message (SDK not served): the command's JSON data. */
package com.baijiayun.livecore.models;

import com.google.gson.JsonObject;

public class LPResRoomDebugModel {
    public JsonObject data;
}
