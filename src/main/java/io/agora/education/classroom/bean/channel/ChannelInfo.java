/*
 * Holds the app-wide class config in a static field that ClassContext reads on every entry check.
 */
package io.agora.education.classroom.bean.channel;

import io.agora.education.service.bean.response.AppConfig;

public class ChannelInfo {
    /** 各类课堂的人数上限；RoomManager 创建时写入。 */
    public static AppConfig CONFIG;
}
