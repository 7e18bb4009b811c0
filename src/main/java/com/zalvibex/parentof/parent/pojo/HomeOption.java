package com.zalvibex.parentof.parent.pojo;

/**
 * One feature row on a ward's page: its id, label, icon and the count or note shown under it.
 */
public class HomeOption {

    public int id;
    public String name;
    public int imageId;
    public String progress;

    public HomeOption(int id, String name, int imageId, String progress) {
        this.id = id;
        this.name = name;
        this.imageId = imageId;
        this.progress = progress;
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

    public String getProgress() {
        return progress;
    }
}
