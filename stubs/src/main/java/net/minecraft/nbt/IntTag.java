/* Stand-in for Minecraft's IntTag: an NBT int (type id 3, SNBT suffix ""). */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    /** valueOf */
    public static IntTag m_128679_(int value) {
        // Unlike vanilla, which caches -128 to 1024, this always allocates.
        return new IntTag(value);
    }

    @Override
    public byte m_7060_() {
        return 3;
    }

    @Override
    public Number m_8103_() {
        return data;
    }

    @Override
    protected String suffix() {
        return "";
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(data);
    }
}
