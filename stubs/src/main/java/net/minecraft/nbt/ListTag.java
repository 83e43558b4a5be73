/* Stand-in for Minecraft's ListTag: an NBT list (type id 9) whose elements share one type id. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike vanilla, there is no getInt, getDouble, getFloat or getList by index; other element types
 * need get and a cast.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() {
        this(new ArrayList<>(), TAG_END);
    }

    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    /** getElementType: the id of the elements, 0 when empty. */
    public byte m_7264_() {
        return type;
    }

    /** getCompound(index): an empty compound when the element is missing or not a compound. */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getString(index): "" when the element is missing; a non-string element gives its SNBT. */
    public String m_128778_(int i) {
        if (i < 0 || i >= list.size()) return "";
        return list.get(i).m_7916_();
    }

    @Override
    public Tag get(int i) {
        return list.get(i);
    }

    @Override
    public int size() {
        return list.size();
    }

    private boolean accepts(Tag tag) {
        if (tag.m_7060_() == TAG_END) return false;
        if (type == TAG_END) {
            type = tag.m_7060_();
            return true;
        }
        return type == tag.m_7060_();
    }

    private void check(Tag tag) {
        if (!accepts(tag)) throw new UnsupportedOperationException(
                String.format("Trying to add tag of type %d to list of %d", tag.m_7060_(), type));
    }

    @Override
    public Tag set(int i, Tag tag) {
        Tag old = list.get(i);
        // Vanilla keeps the element type here, so setting the only element to another type throws;
        // this stub clears it first, letting a one-element list change type.
        if (list.size() == 1) type = TAG_END;
        try {
            check(tag);
        } catch (UnsupportedOperationException e) {
            type = old.m_7060_();
            throw e;
        }
        return list.set(i, tag);
    }

    @Override
    public void add(int i, Tag tag) {
        check(tag);
        list.add(i, tag);
    }

    @Override
    public Tag remove(int i) {
        Tag old = list.remove(i);
        if (list.isEmpty()) type = TAG_END;
        return old;
    }

    @Override
    public void clear() {
        list.clear();
        type = TAG_END;
    }

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    @Override
    public ListTag m_6426_() {
        List<Tag> copy = new ArrayList<>(list.size());
        for (Tag t : list) copy.add(t.m_6426_());
        return new ListTag(copy, type);
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag t : list) t.m_6434_(out);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof ListTag l && list.equals(l.list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) sb.append(i == 0 ? "" : ",").append(list.get(i));
        return sb.append(']').toString();
    }
}
