package com.brabeza;

/**
 * The kind of file a project was loaded from.
 */
public enum SourceType {
    /** Nothing loaded. */
    NONE,
    /** An MS Project file (.mpp or .mpt). */
    MPP,
    /** An MS Project file that is a shared project. */
    SPP,
    /** An MS Project XML file. */
    MSPDI,
    /** A project imported from a Planner file. */
    SXLS;

    /**
     * Check whether files of this kind carry view definitions.
     * @return True for MS Project files.
     */
    public boolean containsViewInformation() {
        return this == MPP || this == SPP;
    }

    /**
     * Check whether a project of this kind can send task updates.
     * @return False for imported projects and when nothing is loaded.
     */
    public boolean canSendTaskUpdate() {
        return this != NONE && this != SXLS;
    }
}
