package com.welvetro.hippo_10.entitv;

/**
 * A device between two points while the topology is built: a feeder line segment, or another
 * shape (type is its base shape type).
 */
public class DFFeederACLineSegment {
    private DoublePoint p1;
    private DoublePoint p2;
    private String id;
    private String uuid;
    private String yearmonth;
    private int type;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getYearmonth() {
        return yearmonth;
    }

    public void setYearmonth(String yearmonth) {
        this.yearmonth = yearmonth;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
