/*
 * Holds the message text of an error response.
 */
package com.evvitec.bbs.pojo;

public class ErrorPOJO {
    private String message;

    public String getMessage() {
        return message;
    }
}
