/*
 * Mutable bean for one row of device differences, holding six String properties with plain getters
 * and setters. Nothing is computed here: the code that fills it decides the text of each column.
 */
package com.welvetro.hippo_10.entitv;

/**
 * One row of the differences table: a device and what changed against the original drawing.
 */
public class DFDiffInfo {
    /**
     * id and name identify the device. State, topology and param are free text, and no setter
     * checks or trims its value.
     */
    private String id;
    private String name;
    private String type;
    private String state;
    private String topology;
    private String param;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTopology() {
        return topology;
    }

    public void setTopology(String topology) {
        this.topology = topology;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
