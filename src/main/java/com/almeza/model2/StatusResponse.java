/*
 * Carries a status and a message fixed by the constructor; with no setters, neither can change
 * afterwards.
 */
package com.almeza.model2;

public class StatusResponse {

    private String status;
    private String message;

    public StatusResponse(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
