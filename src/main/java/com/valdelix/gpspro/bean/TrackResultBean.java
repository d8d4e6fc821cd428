/*
 * Pairs a float factor with an int array; both are set together by the constructor and can be
 * replaced one at a time by the setters.
 */
package com.valdelix.gpspro.bean;

public class TrackResultBean {
    private float saleFactor;
    /**
     * The array is stored and returned by reference, not copied, so an edit made through getRect
     * is seen by every holder of this bean.
     */
    private int[] rect;

    public TrackResultBean(float saleFactor, int[] rect) {
        this.saleFactor = saleFactor;
        this.rect = rect;
    }

    public float getSaleFactor() {
        return saleFactor;
    }

    public void setSaleFactor(float saleFactor) {
        this.saleFactor = saleFactor;
    }

    public int[] getRect() {
        return rect;
    }

    public void setRect(int[] rect) {
        this.rect = rect;
    }
}
