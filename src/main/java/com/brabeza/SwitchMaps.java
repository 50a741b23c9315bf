package com.brabeza;

import net.sf.mpxj.DataType;

/**
 * Maps of enum values to the cases of the switches that test them.
 */
public final class SwitchMaps {
    /**
     * By ordinal of DataType: 1 for the type of the fields a shared project
     * filters, the cost fields; 0 for the other types.
     */
    public static final int[] fieldType = new int[DataType.values().length];

    static {
        fieldType[DataType.CURRENCY.ordinal()] = 1;
    }

    private SwitchMaps() {
    }
}
