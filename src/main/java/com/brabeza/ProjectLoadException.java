package com.brabeza;

/**
 * Thrown when a project file cannot be opened, merged or saved.
 */
public class ProjectLoadException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception that carries the message of its cause.
     * @param cause The underlying exception.
     */
    public ProjectLoadException(Exception cause) {
        this(cause, null);
    }

    /**
     * Creates an exception with the given message.
     * @param cause The underlying exception.
     * @param message The message, or null to take the message of the cause.
     */
    public ProjectLoadException(Exception cause, String message) {
        super(null != message ? message : cause.getMessage(), cause);
    }
}
