package com.welvetro.hippo_10.entitv;

/**
 * The outline (出线) of a drawing: its two end points.
 */
public class DFOutLine {
    private DoublePoint p1;
    private DoublePoint p2;

    public DoublePoint getP1() {
        return p1;
    }

    public void setP1(DoublePoint p1) {
        this.p1 = p1;
    }

    public DoublePoint getP2() {
        return p2;
    }

    public void setP2(DoublePoint p2) {
        this.p2 = p2;
    }
}
