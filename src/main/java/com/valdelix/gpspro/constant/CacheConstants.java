/*
 * String keys for cached values: video info, settings, factory identification, drone coordinates
 * and a radius. Two constants with the same text would share one stored entry, so each text must
 * stay unique.
 */
package com.valdelix.gpspro.constant;

public class CacheConstants {
    public static final String VIDEO_INFO = "video_info";

    public static final String SETTING_DATA = "setting_data";
    public static final String SETTING_LG_DATA = "setting_lg_data";
    public static final String FACTORY_IDENTIFICATION = "factory_identification";

    public static final String DRONE_LONGITUDE = "drone_longitude";
    public static final String DRONE_LATITUDE = "drone_latitude";

    public static final String SETTING_AROUND_RADIUS = "around_radius";

}
