/*
 * Record of seven String attributes filled at construction and changeable afterwards through one
 * plain setter per field; no method validates, trims or converts a value.
 */
package com.welvetro.hippo_10.entitv;

public class DFCustomerInfo {
    private String name;
    private String meterno;
    private String phase;
    private String type;
    private String meterbox;
    private String distline;
    private String sub;

    /**
     * Declaring this constructor removes Java's implicit no-argument one, so every instance must
     * be built with all seven values, any of which may be null; since every parameter is a String,
     * passing them in the wrong order still compiles and silently stores values in the wrong
     * fields.
     */
    public DFCustomerInfo(String name, String meterno, String phase, String type,
                          String meterbox, String distline, String sub) {
        this.name = name;
        this.meterno = meterno;
        this.phase = phase;
        this.type = type;
        this.meterbox = meterbox;
        this.distline = distline;
        this.sub = sub;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMeterno() {
        return meterno;
    }

    public void setMeterno(String meterno) {
        this.meterno = meterno;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMeterbox() {
        return meterbox;
    }

    public void setMeterbox(String meterbox) {
        this.meterbox = meterbox;
    }

    public String getDistline() {
        return distline;
    }

    public void setDistline(String distline) {
        this.distline = distline;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }
}
