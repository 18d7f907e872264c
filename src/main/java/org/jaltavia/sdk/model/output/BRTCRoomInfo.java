package org.jaltavia.sdk.model.output;

/**
 * Room details passed with onJoinedRoom.
 */
public class BRTCRoomInfo {
}
