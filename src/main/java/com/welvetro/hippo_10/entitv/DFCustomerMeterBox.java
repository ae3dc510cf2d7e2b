/*
 * Holds a String id, a String yearmonth and four DoublePoint references with the same fields and
 * accessors as DFCustomer, but as an unrelated type, so an instance of one cannot be passed where
 * the other is expected.
 */
package com.welvetro.hippo_10.entitv;

public class DFCustomerMeterBox {
    private String id;
    private DoublePoint p1;
    private DoublePoint p2;
    private DoublePoint p3;
    private DoublePoint p4;

    public String getYearmonth() {
        return yearmonth;
    }

    public void setYearmonth(String yearmonth) {
        this.yearmonth = yearmonth;
    }

    /**
     * Stays null until setYearmonth is called, since no constructor sets it.
     */
    private String yearmonth;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public DoublePoint getP4() {
        return p4;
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

    public void setP4(DoublePoint p4) {
        this.p4 = p4;
    }
}
