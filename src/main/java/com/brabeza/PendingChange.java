package com.brabeza;

/**
 * A change to a loaded project that has not been saved yet. No kind of
 * change is defined yet.
 */
public class PendingChange {
}
