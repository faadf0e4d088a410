package com.valbevan.vssmobile.entity;

/**
 * One recording span on the playback time line: its left and right x positions in pixels.
 */
public class MyRect {

    private float left;
    private float right;

    public MyRect(float left, float right) {
        this.left = left;
        this.right = right;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }
}
