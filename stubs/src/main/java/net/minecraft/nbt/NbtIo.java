/* Stand-in for Minecraft's NbtIo: a root compound in vanilla's binary NBT layout (used by FriendlyByteBuf). */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.annotation.Nullable;

public final class NbtIo {
    private NbtIo() {
    }

    /** write: type byte, empty name, payload; a null tag is a lone end byte. */
    public static void write(@Nullable CompoundTag tag, DataOutput out) throws IOException {
        if (tag == null) {
            out.writeByte(Tag.TAG_END);
            return;
        }
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.m_6434_(out);
    }

    /** read: null for a lone end byte. */
    @Nullable
    public static CompoundTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type == Tag.TAG_END) return null;
        in.readUTF();
        if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        return (CompoundTag) CompoundTag.read(type, in, 0);
    }
}
