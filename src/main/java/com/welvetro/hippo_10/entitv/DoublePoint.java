package com.welvetro.hippo_10.entitv;

/**
 * A point in drawing coordinates; the coordinates are boxed so that callers can null-check them.
 */
public class DoublePoint {
    public Double x;
    public Double y;

    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
