/** Stand-in for the BJY playback SDK's com.baijiayun.playback.context.PBConstants (SDK not served). */
package com.baijiayun.playback.context;

public class PBConstants {
    public enum LPUserType {
        Teacher, Assistant, Student, Visitor
    }

    public enum LPUserState {
        Online, Offline
    }

    public enum MessageType {
        Text, Image, Emoji, EmojiWithName
    }
}
