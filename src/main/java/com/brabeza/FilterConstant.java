package com.brabeza;

/**
 * A constant value a filter spec compares a field with.
 */
public enum FilterConstant {
    /** A flag that is set. */
    YES(Boolean.TRUE),
    /** A flag that is not set. */
    NO(Boolean.FALSE);

    private Object value;

    private FilterConstant(Object value) {
        this.value = value;
    }

    /**
     * Get the value.
     * @return The value.
     */
    public Object getValue() {
        return value;
    }
}
