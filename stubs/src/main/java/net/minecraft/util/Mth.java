/* Stand-in for Minecraft's Mth: the clamps the mod uses. */
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** clamp(int): below min gives min, else above max gives max. */
    public static int m_14045_(int value, int min, int max) {
        if (value < min) return min;
        return value > max ? max : value;
    }

    /** clamp(double) */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
