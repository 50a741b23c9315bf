package com.brabeza;

/**
 * One condition of a task filter: a field compared with a value, with two
 * values (IS_WITHIN), with a FilterConstant, or with another field.
 */
public class FilterSpec {
    /** The compareFieldId of a spec that compares with its value, not with a field. */
    public static final int COMPARE_VALUE = 226;

    /** The spec of a filter that keeps every task. */
    public static final FilterSpec DEFAULT = new FilterSpec(3, FilterOperator.IS_ANY_VALUE, null);

    /** The id of the field tested, as FieldMap numbers them. */
    public int fieldId;
    /** The id of the field compared with, or COMPARE_VALUE to compare with the value. */
    public int compareFieldId = COMPARE_VALUE;
    /** The value compared with, or a FilterConstant. */
    public Object value;
    /** The second value of a range. */
    public Object secondValue;
    /** The comparison. */
    public FilterOperator operator;

    /**
     * Creates a spec that compares a field with a value.
     * @param fieldId The id of the field.
     * @param operator The comparison.
     * @param value The value, or a FilterConstant.
     */
    public FilterSpec(int fieldId, FilterOperator operator, Object value) {
        this(fieldId, operator, value, null);
    }

    /**
     * Creates a spec that compares a field with two values.
     * @param fieldId The id of the field.
     * @param operator The comparison.
     * @param value The first value.
     * @param secondValue The second value.
     */
    public FilterSpec(int fieldId, FilterOperator operator, Object value, Object secondValue) {
        this.fieldId = fieldId;
        this.operator = operator;
        this.value = value;
        this.secondValue = secondValue;
    }
}
