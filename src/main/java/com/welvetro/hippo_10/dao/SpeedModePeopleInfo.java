/*
 * Mutable bean for one enrolled person, holding id, name and company as Strings, each with a plain
 * getter and setter and each null until set.
 */
package com.welvetro.hippo_10.dao;

/**
 * The person enrolled for speed mode (speedModePeopleInfo table).
 */
public class SpeedModePeopleInfo {
    private String id;
    private String name;
    private String company;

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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
