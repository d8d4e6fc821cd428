/*
 * Identifies each entry of the simpler more-functions popup by a position number and a short
 * string value; getType finds the constant for a given position.
 */
package com.valdelix.gpspro.more;

public enum MoreNormalType {

    _3D(1, "_3d"),
    GESTURE(2, "ges"),
    ROCKER(3, "rocker"),
    SPEED(4, "speed"),
    GRAVITY(5, "gravity"),
    TRACK(6, "track"),
    ROLL(7, "roll"),
    HEADLESS(8,"headless"),
    SWITCH_CAMERA(9, "switch_camera"),
    /**
     * REV has position 0 even though it is declared last, so getType(0) returns REV.
     */
    REV(0, "rev");
    private int position;
    private String value;

    MoreNormalType(int position, String value) {
        this.position = position;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public int getPosition() {
        return position;
    }


    public static MoreNormalType getType(int position) {
        for (MoreNormalType type : MoreNormalType.values()) {
            if (type.getPosition() == position) {
                return type;
            }
        }
        // Returns null for any position outside 0 to 9.
        return null;
    }
}
