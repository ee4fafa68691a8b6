/*
 * Holds one notification as read by NotificationAdapter: notificationId is null until set, message
 * starts as "Hello", and the remaining fields start as empty strings.
 */
package com.almeza.model3;

public class NotificationItem {
    private String notificationId;
    private String time = "";
    private String message = "Hello";
    private String title = "";
    private String status = "";

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
