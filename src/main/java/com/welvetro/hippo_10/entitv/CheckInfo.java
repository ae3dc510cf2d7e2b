package com.welvetro.hippo_10.entitv;

/**
 * One finding of the drawing check: the device's type and name, and the message.
 */
public class CheckInfo {
    private final String type;
    private final String info;
    private final String name;

    public CheckInfo(String id, String type, DoublePoint p1, DoublePoint p2, String info, String name, FloatPoint fp) {
        this.type = type;
        this.info = info;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }
}
