/*
 * Mutable editor row for one attribute modifier, with an optional roll range and an optional
 * Curios slot. sameIdentity and sameValue compare rows by identity alone or by identity plus
 * value. encode and decode use a fixed order, with max and curio each behind a presence flag. rule
 * and fromDefaults are not written, so decoded rows always have rule null and fromDefaults false.
 */
package com.belrozo.itemeditor.data;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * One attribute modifier row in the editor.
 *
 * <p>{@link #max} makes the row a roll: {@link #amount} is the min and
 * {@link #max} the max. {@link #curio} restricts the row to a Curios slot id
 * (null = equipment slots).
 */
public final class ModifierRow {

    public static final String DEFAULT_NAME = "itemeditor";
    /**
     * Limits name and curio strings both when writing and when reading.
     */
    public static final int MAX_NAME = 64;

    public ResourceLocation attribute;
    public double amount;
    public Op op;
    public SlotKind slot;
    public UUID uuid;
    public String name;
    /** True for rows taken from the item's defaults. */
    public boolean fromDefaults;

    @Nullable public Double max;    // null = fixed value; set = roll from amount to max
    @Nullable public String curio;  // Curios slot id, or null for equipment slots

    public ModifierRow(ResourceLocation attribute, double amount, Op op, SlotKind slot,
                       UUID uuid, String name, boolean fromDefaults) {
        this.attribute = attribute;
        this.amount = amount;
        this.op = op;
        this.slot = slot;
        this.uuid = uuid;
        this.name = name;
        this.fromDefaults = fromDefaults;
    }

    public ModifierRow copy() {
        ModifierRow r = new ModifierRow(attribute, amount, op, slot, uuid, name, fromDefaults);
        r.max = max;
        r.curio = curio;
        // rule is carried over by copy even though it is never sent over the network.
        r.rule = rule;
        return r;
    }

    public boolean isRoll() {
        return max != null;
    }

    /** The single value a roll is shown at: the middle of its range. */
    public double placeholder() {
        // With amount 2 and max 6 the result is 4. If max is below amount the result is still the
        // midpoint.
        return max != null ? (amount + max) / 2.0 : amount;
    }

    /** Same attribute, uuid, slot and Curios slot on two rows (op/value may differ). */
    public boolean sameIdentity(ModifierRow o) {
        // Op and amount are left out, so two rows that differ only in value count as the same
        // modifier.
        return attribute.equals(o.attribute) && uuid.equals(o.uuid)
                && slot == o.slot && (curio == null ? o.curio == null : curio.equals(o.curio));
    }

    /** Same identity, op, amount and max as {@code o}. */
    public boolean sameValue(ModifierRow o) {
        // The 1e-9 tolerance treats 0.1 + 0.2 and 0.3 as equal. max must be null on both rows or
        // set on both and within tolerance.
        return sameIdentity(o) && op == o.op && Math.abs(amount - o.amount) < 1e-9
                && (max == null ? o.max == null : o.max != null && Math.abs(max - o.max) < 1e-9);
    }

    /** The {@link Rule} this came from; null for hand-added rows. Not sent over the network. */
    @Nullable public String rule;

    public void encode(FriendlyByteBuf buf) {
        buf.m_130085_(attribute);
        buf.writeDouble(amount);
        // Enum ordinals are written as bytes, so reordering Op or SlotKind constants changes what
        // stored bytes mean.
        buf.writeByte(op.ordinal());
        buf.writeByte(slot.ordinal());
        buf.m_130077_(uuid);
        buf.m_130072_(name, MAX_NAME);
        buf.writeBoolean(max != null);
        if (max != null) buf.writeDouble(max);
        buf.writeBoolean(curio != null);
        if (curio != null) buf.m_130072_(curio, MAX_NAME);
    }

    public static ModifierRow decode(FriendlyByteBuf buf) {
        ResourceLocation attr = buf.m_130281_();
        double amount = buf.readDouble();
        Op op = Op.byId(buf.readByte());
        SlotKind slot = SlotKind.byId(buf.readByte());
        UUID uuid = buf.m_130259_();
        String name = buf.m_130136_(MAX_NAME);
        // fromDefaults is false after decode because the flag was never written.
        ModifierRow r = new ModifierRow(attr, amount, op, slot, uuid, name, false);
        if (buf.readBoolean()) r.max = buf.readDouble();
        if (buf.readBoolean()) r.curio = buf.m_130136_(MAX_NAME);
        return r;
    }
}
