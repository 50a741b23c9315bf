package com.brabeza;

/**
 * The options of a loaded project. No option is defined yet.
 */
public class ProjectOptions {
}
