package com.brabeza;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.mpxj.DataType;
import net.sf.mpxj.TaskField;

/**
 * The task fields the project loader knows, by id.
 */
public final class FieldMap {
    private static final LinkedHashMap<Integer, FieldMap> FIELDS = new LinkedHashMap<Integer, FieldMap>();

    static {
        add(1, TaskField.ID);
        add(2, TaskField.UNIQUE_ID);
        add(3, TaskField.NAME);
        add(4, TaskField.START);
        add(5, TaskField.FINISH);
        add(6, TaskField.RESOURCE_NAMES);
        add(7, TaskField.DURATION);
        add(8, TaskField.OUTLINE_LEVEL);
        add(9, TaskField.PREDECESSORS);
        add(10, TaskField.WBS);
        add(11, TaskField.PERCENT_COMPLETE);
        add(12, TaskField.MILESTONE);
        add(13, TaskField.SUMMARY);
        add(14, TaskField.CRITICAL);
        add(15, TaskField.NOTES);
        add(27, TaskField.COST);
        add(28, TaskField.BASELINE_COST);
        add(29, TaskField.ACTUAL_COST);
        add(30, TaskField.FIXED_COST);
        add(31, TaskField.REMAINING_COST);
        for (int index = 0; index < 30; index++)
            add(150 + index, TaskField.valueOf("TEXT" + (index + 1)));
    }

    private int id;
    private TaskField field;
    private String alias = null;

    private FieldMap(int id, TaskField field) {
        this.id = id;
        this.field = field;
    }

    private static void add(int id, TaskField field) {
        FIELDS.put(id, new FieldMap(id, field));
    }

    /**
     * Find a field by id.
     * @param id The id.
     * @return The field, or null.
     */
    public static FieldMap forId(int id) {
        return FIELDS.get(id);
    }

    /**
     * Get all the fields, in order of their ids.
     * @return The fields.
     */
    public static Collection<FieldMap> getAll() {
        return FIELDS.values();
    }

    /**
     * Take the aliases that a project gives its task fields.
     * @param aliases The aliases, keyed by task field.
     */
    public static void loadAliases(Map<TaskField, String> aliases) {
        for (FieldMap map : FIELDS.values())
            map.alias = aliases.get(map.field);
    }

    /**
     * Get the id of the field.
     * @return The id.
     */
    public int getId() {
        return id;
    }

    /**
     * Get the value of the MPXJ task field.
     * @return The TaskField value.
     */
    public int getTaskFieldId() {
        return field.getValue();
    }

    /**
     * Get the type of the field's values.
     * @return The data type.
     */
    public DataType getType() {
        return field.getDataType();
    }

    /**
     * Get the alias the loaded project gives the field.
     * @return The alias, or null.
     */
    public String getAlias() {
        return alias;
    }
}
