/* Stand-in for Minecraft's NumericTag: the number tags' shared getters (vanilla's conversions). */
package net.minecraft.nbt;

import java.util.Objects;

public abstract class NumericTag implements Tag {
    /** getAsNumber */
    public abstract Number m_8103_();

    /** The SNBT suffix of this type ("b", "s", "", "L", "f", "d"). */
    protected abstract String suffix();

    private boolean decimal() {
        return m_8103_() instanceof Float || m_8103_() instanceof Double;
    }

    /** getAsInt */
    public int m_7047_() {
        return decimal() ? (int) Math.floor(m_8103_().doubleValue()) : m_8103_().intValue();
    }

    /** getAsByte */
    public byte m_7063_() {
        return (byte) (m_7047_() & 0xFF);
    }

    /** getAsDouble */
    public double m_7061_() {
        return m_8103_().doubleValue();
    }

    /** getAsFloat */
    public float m_7057_() {
        return m_8103_().floatValue();
    }

    @Override
    public Tag m_6426_() {
        return this; // number tags are immutable, as in vanilla
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && m_8103_().equals(((NumericTag) o).m_8103_());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(m_8103_());
    }

    @Override
    public String toString() {
        return m_8103_() + suffix();
    }
}
