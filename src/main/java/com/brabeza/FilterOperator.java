package com.brabeza;

import net.sf.mpxj.TestOperator;

/**
 * How a filter spec compares a field with its value.
 */
public enum FilterOperator {
    IS_ANY_VALUE, IS_WITHIN, IS_GREATER_THAN, IS_LESS_THAN, IS_GREATER_THAN_OR_EQUAL_TO,
    IS_LESS_THAN_OR_EQUAL_TO, EQUALS, DOES_NOT_EQUAL, CONTAINS, IS_NOT_WITHIN, DOES_NOT_CONTAIN,
    CONTAINS_EXACTLY;

    /**
     * Get the MPXJ operator.
     * @return The operator of the same name.
     */
    public TestOperator getOperator() {
        return TestOperator.valueOf(name());
    }
}
