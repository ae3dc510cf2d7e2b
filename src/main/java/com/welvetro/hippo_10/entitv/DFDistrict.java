/*
 * Mutable holder of a String id, a String name and three DoublePoint references; it declares no
 * constructor, so Java's default one leaves all five fields null until their setters run.
 */
package com.welvetro.hippo_10.entitv;

public class DFDistrict {
    private String id;
    private String name;
    /**
     * Three points here where DFCustomer holds four; nothing in this class checks or relates them.
     */
    private DoublePoint p1;
    private DoublePoint p2;
    private DoublePoint p3;

    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public DoublePoint getP1() {
        return p1;
    }

    public DoublePoint getP2() {
        return p2;
    }
    public DoublePoint getP3() {
        return p3;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setP1(DoublePoint p1) {
        this.p1 = p1;
    }
    public void setP2(DoublePoint p2) {
        this.p2 = p2;
    }
    public void setP3(DoublePoint p3) {
        this.p3 = p3;
    }
}
