/*
 * Holds a notification's id, title, body and creation date, with a setter for each, and compares
 * notifications by id.
 */
package com.lorritro.models;

/**
 * A stored notification row. The natural order puts the newest (highest id) first.
 */
public class Notification implements Comparable<Notification> {
    private int id;
    private String title;
    private String body;
    private String createdDate;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public int compareTo(Notification other) {
        // The arguments are swapped to reverse the order. With ids 3 and 7, Integer.compare(7, 3)
        // is positive, so 3 sorts after 7 and a sorted list reads 7, 3. Unlike subtracting ids,
        // Integer.compare cannot overflow.
        return Integer.compare(other.id, id);
    }
}
