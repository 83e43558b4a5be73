/* Stand-in for Minecraft's FloatTag: an NBT float (type id 5, SNBT suffix "f"). */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    /** valueOf */
    public static FloatTag m_128566_(float value) {
        // Vanilla returns a shared ZERO for 0.0f; this stub always allocates.
        return new FloatTag(value);
    }

    @Override
    public byte m_7060_() {
        return 5;
    }

    @Override
    public Number m_8103_() {
        return data;
    }

    @Override
    protected String suffix() {
        return "f";
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeFloat(data);
    }
}
