/*
 * Holds the room id, user id, platform, version and custom info for a join. The constructor is
 * private, so these fields are set only through the nested Builder, whose setters write straight
 * into one private instance.
 */
package org.dalsano.webrtc.sdk.bean;

/**
 * What a client sends when joining a room. Built with JoinConfig.Builder.
 */
public class JoinConfig {
    private String roomId;
    private String userId;
    private String platform;
    private String version;
    private String customInfo;

    private JoinConfig() {
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public static class Builder {
        /**
         * Created with the builder, so a Builder is tied to exactly one JoinConfig for its whole
         * life.
         */
        private final JoinConfig config = new JoinConfig();

        public Builder setRoomId(String roomId) {
            config.roomId = roomId;
            return this;
        }

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setPlatform(String platform) {
            config.platform = platform;
            return this;
        }

        public Builder setVersion(String version) {
            config.version = version;
            return this;
        }

        /** Free text (JSON) that the server keeps with the member. */
        public Builder setCustomInfo(String customInfo) {
            config.customInfo = customInfo;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy. Setters called after create()
         * still change the config already handed out, and a second create() returns the same
         * object.
         */
        public JoinConfig create() {
            return config;
        }
    }
}
