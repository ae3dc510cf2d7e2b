/*
 * Mutable record of one stored drawing. Its fields are public, so they can be set directly even
 * where no setter exists: time, speedTime, lock and source only have getters. The int fields start
 * at 0 and the String fields at null until set.
 */
package com.welvetro.hippo_10.dao;

/**
 * One row of graphics_content: a drawing with its content, params, thumbnail id and state.
 */
public class GraphicsContent {
    /**
     * The row key. The home list's rows carry these records, and the diff test finds a copied
     * drawing's row by comparing this id.
     */
    public int id;
    public String name;
    public String content;
    public String param;
    public String time;
    public String image_id;
    public String state;
    public String speedTime;
    public int lock;
    public int source;

    public GraphicsContent() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getTime() {
        return time;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSpeedTime() {
        return speedTime;
    }

    public int getLock() {
        return lock;
    }

    public int getSource() {
        return source;
    }
}
