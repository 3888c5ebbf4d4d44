package com.ralsadex.eticket;

import java.util.ArrayList;

/**
 * A variable of the linear system. id indexes the cache's cacheEntries, rowIndex is the row this
 * variable is the key of (-1 when it is a plain term) and computedValue its value once minimized.
 */
public class SolverVariable {

    enum VariableType {
        UNRESTRICTED,
        SLACK,
        ERROR
    }

    int id = -1;
    int rowIndex = -1;
    int strength = 0;
    /**
     * Number of rows that hold this variable as a term.
     */
    int usageCount = 0;
    float computedValue;
    VariableType type;
    /**
     * A variable with a known value (computedValue); this system never sets it.
     */
    boolean isSlack;
    /**
     * A variable that stands for cacheEntries[cacheIndex] + errorWeight; this system never sets it.
     */
    boolean isError;
    float errorWeight;
    int cacheIndex = -1;
    String name;
    private final ArrayList<LinearRow> references = new ArrayList<>();

    public SolverVariable(VariableType type, String name) {
        this.type = type;
        this.name = name;
    }

    void addReference(LinearRow row) {
        if (!references.contains(row)) {
            references.add(row);
            usageCount = references.size();
        }
    }

    void removeReference(LinearRow row) {
        references.remove(row);
        usageCount = references.size();
    }

    /**
     * Replaces this variable by its new definition in every row that still holds it as a term.
     */
    void updateReferences(LinearSystem system, LinearRow definition) {
        LinearRow[] rows = references.toArray(new LinearRow[0]);
        for (LinearRow row : rows) {
            if (row != definition) {
                row.substituteRow(system, definition, true);
            }
        }
        references.clear();
        usageCount = 0;
    }

    void reset() {
        id = -1;
        rowIndex = -1;
        strength = 0;
        computedValue = 0;
        isSlack = false;
        isError = false;
        references.clear();
        usageCount = 0;
    }

    @Override
    public String toString() {
        return name != null ? name : "v" + id;
    }
}
