/*
 * Plain mutable holder for one background track's display and file data.
 */
package com.valdelix.gpspro.music;

/**
 * A background track: title, icon, file (null for "none"), length and whether it is chosen.
 */
public class MusicBean {
    private String name;
    /**
     * The length is kept twice, as text for display and in milliseconds; the setters don't keep
     * the two in step.
     */
    private String duration;
    private long durationMs;
    /**
     * Null marks the "none" entry, so readers must check it before opening a file.
     */
    private String path;
    /**
     * Drawable resource id for the track's picture.
     */
    private int backgroundId;
    /**
     * Marks the chosen track; nothing here ensures only one track is selected.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * "mm:ss".
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
