/*
 * Four String attributes, name, pbname, bh and model, set together by the only constructor and
 * changeable one at a time through setters.
 */
package com.welvetro.hippo_10.entitv;

public class DFDistlineInfo {
    private String name;
    private String pbname;
    private String bh;
    private String model;

    /**
     * Arguments are stored in declared order; with no no-argument constructor, every instance
     * needs all four values up front, and null is accepted for any of them.
     */
    public DFDistlineInfo(String name, String pbname, String bh, String model) {
        this.name = name;
        this.pbname = pbname;
        this.bh = bh;
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPbname() {
        return pbname;
    }

    public void setPbname(String pbname) {
        this.pbname = pbname;
    }
    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
