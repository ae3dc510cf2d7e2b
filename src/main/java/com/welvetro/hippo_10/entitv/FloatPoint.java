/*
 * Mutable pair of float drawing coordinates. The fields are public, and the getters return them
 * unchanged.
 */
package com.welvetro.hippo_10.entitv;

public class FloatPoint {
    public float x;
    public float y;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
