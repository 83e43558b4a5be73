/*
 * Holds two immutable snapshots of the rules, one for each side, and applies them through two
 * hooks: onModifiers for equipment slots via the Forge event, and applyCurio for Curios slots via
 * add and clear callbacks from the caller. Both hooks pick a snapshot by EffectiveSide and run
 * replace rules before additive ones. Rows are split between the hooks by whether curio is null,
 * so no row is applied by both.
 */
package com.belrozo.itemeditor.rules;

import com.belrozo.itemeditor.adapter.NbtAdapter;
import com.belrozo.itemeditor.data.ModifierRow;
import com.belrozo.itemeditor.data.Rule;
import com.belrozo.itemeditor.data.SlotKind;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.fml.util.thread.EffectiveSide;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The item-type rule lists. {@code server} is the list loaded by {@link RuleStore};
 * {@code client} is the copy held on the client. The attribute hooks read the list for the side
 * they run on.
 */
public final class Rules {

    // Volatile: each list is replaced as a whole, never mutated.
    private static volatile List<Rule> server = List.of();
    private static volatile List<Rule> client = List.of();

    private Rules() {}

    public static List<Rule> server() { return server; }
    public static List<Rule> client() { return client; }

    /**
     * List.copyOf takes a snapshot, so later changes to the caller's list don't show here. It also
     * throws if the list holds a null element.
     */
    public static void setServer(List<Rule> rules) { server = List.copyOf(rules); }
    public static void setClient(List<Rule> rules) { client = List.copyOf(rules); }

    /**
     * Apply matching enabled rules to an item's modifiers for the event's equipment slot:
     * replace-rules first (the first one that isn't all curio rows clears the existing modifiers
     * once), then additive rules.
     * Items carrying their own {@code AttributeModifiers} tag are left alone.
     */
    public static void onModifiers(ItemAttributeModifierEvent event) {
        List<Rule> rules = EffectiveSide.get().isServer() ? server : client;
        if (rules.isEmpty()) return;
        ItemStack stack = event.getItemStack();
        if (stack.m_41783_() != null && stack.m_41783_().m_128441_(NbtAdapter.TAG)) return;
        String slot = event.getSlotType().m_20751_();
        boolean cleared = false;
        // With two passes, a replace rule's clear happens before any additive rule adds. An
        // additive rule listed before a replace rule for the same item therefore still keeps its
        // modifiers.
        for (int pass = 0; pass < 2; pass++) { // pass 0 = replace-rules, pass 1 = additive
            for (Rule rule : rules) {
                if (!rule.enabled() || rule.replace() != (pass == 0) || !rule.matches(stack)) continue;
                // The event is cleared only once, so several matching replace rules stack their
                // modifiers instead of each one wiping the one before. A replace rule whose rows are
                // all curio rows never clears, so it leaves the item's equipment modifiers in place.
                if (rule.replace() && !cleared && (rule.modifiers().isEmpty()
                        || rule.modifiers().stream().anyMatch(r -> r.curio == null))) {
                    event.clearModifiers();
                    cleared = true;
                }
                for (ModifierRow r : rule.modifiers()) {
                    // Curio rows are applied by applyCurio; the rest are gated by equipment slot.
                    if (r.curio != null) continue;
                    // A row with a specific slot is added only when its key equals the name of the
                    // event's slot. For example, a "head" row is skipped during the mainhand
                    // event.
                    if (r.slot != SlotKind.ANY && !slot.equals(r.slot.key)) continue;
                    Attribute attr = ForgeRegistries.ATTRIBUTES.getValue(r.attribute);
                    // An attribute id that isn't registered is skipped silently and doesn't fail
                    // the item.
                    if (attr == null) continue;
                    event.addModifier(attr, new AttributeModifier(r.uuid, r.name, r.placeholder(),
                            NbtAdapter.toVanilla(r.op)));
                }
            }
        }
    }

    /**
     * Apply matching rules' curio rows for one Curios slot; a curio row with an empty slot id
     * applies in every slot. Replace-rules come first, and the first one that has curio rows runs
     * {@code clear} once. Items carrying their own {@code CurioAttributeModifiers} tag are left alone.
     */
    public static void applyCurio(ItemStack stack, String slot,
                                  BiConsumer<Attribute, AttributeModifier> add,
                                  Runnable clear) {
        List<Rule> rules = EffectiveSide.get().isServer() ? server : client;
        if (rules.isEmpty()) return;
        if (stack.m_41783_() != null && stack.m_41783_().m_128441_(NbtAdapter.CURIO_TAG)) return;
        boolean cleared = false;
        for (int pass = 0; pass < 2; pass++) {
            for (Rule rule : rules) {
                if (!rule.enabled() || rule.replace() != (pass == 0) || !rule.matches(stack)) continue;
                // A replace rule that has only equipment rows never runs clear, so it leaves the
                // item's existing curio modifiers in place.
                boolean hasCurioRows = rule.modifiers().stream().anyMatch(r -> r.curio != null);
                if (rule.replace() && hasCurioRows && !cleared) { clear.run(); cleared = true; }
                for (ModifierRow r : rule.modifiers()) {
                    if (r.curio == null) continue;
                    // For example, a row with curio "ring" applies only when slot is "ring", while
                    // a row with "" applies in back, ring and every other slot.
                    if (!r.curio.isEmpty() && !r.curio.equals(slot)) continue;
                    Attribute attr = ForgeRegistries.ATTRIBUTES.getValue(r.attribute);
                    if (attr == null) continue;
                    add.accept(attr, new AttributeModifier(r.uuid, r.name, r.placeholder(),
                            NbtAdapter.toVanilla(r.op)));
                }
            }
        }
    }
}
