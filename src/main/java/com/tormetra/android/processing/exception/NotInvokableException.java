package com.tormetra.android.processing.exception;

/**
 * Thrown by a ProcessingStepInvocationChecker when a step may not be started. Title and message
 * are meant for the dialog that tells the user why.
 */
public class NotInvokableException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String title;

    public NotInvokableException(String title, String message) {
        super(message);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
