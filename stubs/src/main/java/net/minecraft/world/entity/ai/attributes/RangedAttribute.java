/* Stand-in for Minecraft's RangedAttribute: an attribute clamped between a minimum and a maximum. */
package net.minecraft.world.entity.ai.attributes;

/**
 * Lacks vanilla's sanitizeValue, which clamps values to these bounds, NaN becoming the minimum.
 */
public class RangedAttribute extends Attribute {
    private final double minValue;
    private final double maxValue;

    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        this.minValue = min;
        this.maxValue = max;
        if (min > max) throw new IllegalArgumentException("Minimum value cannot be bigger than maximum value!");
        if (defaultValue < min) throw new IllegalArgumentException("Default value cannot be lower than minimum value!");
        if (defaultValue > max) throw new IllegalArgumentException("Default value cannot be bigger than maximum value!");
    }

    public double m_147361_() {
        return minValue;
    }

    public double m_147362_() {
        return maxValue;
    }
}
