/*
 * A mutable settings object read by BitmapUtils.getWatermarkBitmap. The text starts as null, which
 * means no stamp is drawn.
 */
package com.valdelix.baselibrary.model;

/**
 * Text stamped on a saved photo, in the corner given by its direction.
 */
public class Watermark {
    public enum Direction {
        LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM
    }

    private String text;
    /**
     * A null direction is neither left nor top there, so the stamp still lands bottom-right.
     */
    private Direction direction = Direction.RIGHT_BOTTOM;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }
}
