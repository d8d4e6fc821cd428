/*
 * Identifies each entry of the full more-functions popup by a position number and a short string
 * value. getType scans the constants in declaration order and returns the first one whose position
 * matches.
 */
package com.valdelix.gpspro.more;

public enum MoreType {
    REV(0, "rev"),
    _3D(1, "_3d"),
    POINT(2, "point"),
    FOLLOW(3, "follow"),
    AROUND(4, "around"),
    GESTURE(5, "ges"),
    UNLOCK(6, "unlock"),
    ROCKER(7, "rocker"),
    SWITCH_CAMERA(8, "switch_camera"),
    FIND_DRONE(9, "find_drone"),
    CAMERA_ADJUST(10, "camera"),
    SPEED(11, "speed"),
    MUSIC(12, "music"),
    VISION_OBSTACLE(13,"obstacle"),
    /**
     * HEADLESS shares position 4 with AROUND, so getType(4) returns AROUND, which is declared
     * earlier.
     */
    HEADLESS(4,"Headless");
    private int position;
    private String value;

    MoreType(int position, String value) {
        this.position = position;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public int getPosition() {
        return position;
    }


    public static MoreType getType(int position){
        for (MoreType type : MoreType.values()){
            if (type.getPosition() == position){
                return type;
            }
        }
        // Returns null for positions that no constant holds, such as 14 or -1.
        return null;
    }
}
