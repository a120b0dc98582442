/*
 * The constructor sets the image, title and description. No member of the class assigns videoURL,
 * so getVideoURL returns null for an object built here.
 */
package com.lorritro.models;

/**
 * One carousel card: an image, a title and a line of text.
 */
public class SliderItems {
    private String imageURL;
    private String title;
    private String description;
    private String videoURL;

    public SliderItems(String imageURL, String title, String description) {
        this.imageURL = imageURL;
        this.title = title;
        this.description = description;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoURL() {
        return videoURL;
    }
}
