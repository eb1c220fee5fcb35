/*
 * Base fields inherited by every answer type; MainActivity only checks whether status is "error"
 * and, when it is, uses getMessage as the text it shows.
 */
package com.nortaro.unfollowanalyzer.requests.payload;

/**
 * Base of every answer: status is "ok" or "error", message tells which error.
 */
public class StatusResult {
    public String status;
    public String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
