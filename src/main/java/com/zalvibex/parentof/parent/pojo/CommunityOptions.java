package com.zalvibex.parentof.parent.pojo;

/**
 * One drawer row of the sections screen: its option id, label and icon.
 */
public class CommunityOptions {

    public int id;
    public String name;
    public int imageId;

    public CommunityOptions(int id, String name, int imageId) {
        this.id = id;
        this.name = name;
        this.imageId = imageId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }
}
