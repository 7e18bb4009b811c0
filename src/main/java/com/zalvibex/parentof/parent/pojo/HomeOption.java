package com.zalvibex.parentof.parent.pojo;

/**
 * One feature row on a ward's page: an option with the count or note shown under it.
 */
public class HomeOption extends CommunityOptions {

    public String progress;

    public HomeOption(int id, String name, int imageId, String progress) {
        super(id, name, imageId);
        this.progress = progress;
    }

    public String getProgress() {
        return progress;
    }
}
