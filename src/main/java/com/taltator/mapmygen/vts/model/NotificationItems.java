package com.taltator.mapmygen.vts.model;

/**
 * A stored push message as the notification list shows it.
 */
public class NotificationItems {
    private String title;
    private String data;

    public NotificationItems(String title, String data) {
        this.title = title;
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }
}
