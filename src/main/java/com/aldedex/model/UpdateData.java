package com.aldedex.model;

/**
 * A new version of the game: download address, whether the update is forced (1) and its notes.
 */
public class UpdateData {

    private String url;
    private int isForce;
    private String content;

    public String getUrl() {
        return url;
    }

    public int getIsForce() {
        return isForce;
    }

    public String getContent() {
        return content;
    }
}
