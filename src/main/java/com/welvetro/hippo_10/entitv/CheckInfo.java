package com.welvetro.hippo_10.entitv;

/**
 * One finding of the drawing check: the device, its type, its end points and the message.
 */
public class CheckInfo {
    private String id;
    private String type;
    private DoublePoint p1;
    private DoublePoint p2;
    private String info;
    private String name;
    private FloatPoint fp;

    public CheckInfo(String id, String type, DoublePoint p1, DoublePoint p2, String info, String name, FloatPoint fp) {
        this.id = id;
        this.type = type;
        this.p1 = p1;
        this.p2 = p2;
        this.info = info;
        this.name = name;
        this.fp = fp;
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
