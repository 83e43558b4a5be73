/*
 * The three modifier operations, in order. The ordinal serves as the wire id, next cycles through
 * them for the UI, and byId maps an id back to an operation, using ADD when the id is out of
 * range.
 */
package com.belrozo.itemeditor.data;

/**
 * AttributeModifier operation of a row, with its short label and help text.
 */
public enum Op {
    ADD("+", "Add: base + amount"),
    MULTIPLY_BASE("+%", "Percent of base: adds amount × base value"),
    MULTIPLY_TOTAL("×", "Multiply total: total × (1 + amount)");

    public final String label;
    public final String help;

    Op(String label, String help) {
        this.label = label;
        this.help = help;
    }

    public boolean percent() {
        // Both multiply operations count as percent.
        return this != ADD;
    }

    public Op next() {
        Op[] v = values();
        // MULTIPLY_TOTAL wraps around to ADD.
        return v[(ordinal() + 1) % v.length];
    }

    public static Op byId(int id) {
        Op[] v = values();
        // byId(3) and byId(-1) both return ADD.
        return id >= 0 && id < v.length ? v[id] : ADD;
    }
}
