/** Stand-in for the BJY live SDK's com.baijiayun.livecore.context.LPConstants (SDK not served). */
package com.baijiayun.livecore.context;

public class LPConstants {
    public enum LPUserType {
        Student, Teacher, Assistant, Visitor
    }

    public enum MessageType {
        Text, Image, Emoji, EmojiWithName
    }
}
