/*
 * Changes how item tooltips look on the client, driven by the item's "itemeditor" sub-tag. A
 * LoreTop flag moves the lore block up under the item name. A HiddenLines list removes every line
 * that starts with one of its entries. The hidden filter runs twice: once on the text lines of the
 * tooltip event, and again on the components gathered at render time. Both listeners edit only the
 * displayed lists and never write item data.
 */
package com.belrozo.itemeditor.client;

import com.belrozo.itemeditor.adapter.NbtAdapter;
import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

/** Tooltip adjustments: custom lore placement and hidden-line filtering. */
public final class ClientTooltipHandler {

    private ClientTooltipHandler() {
    }

    /**
     * Runs after the item's tooltip is otherwise assembled:
     * <ul>
     *   <li>Relocates the vanilla lore block to the top (only reorders, never adds/removes lines).</li>
     *   <li>Drops any line whose text starts with a hidden prefix, including vanilla attribute/enchant
     *       lines (display-only; the item data and the vanilla tooltip flags are untouched).</li>
     * </ul>
     */
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        CompoundTag own = stack.m_41737_(NbtAdapter.OWN_TAG);
        // Items without the mod's sub-tag keep their tooltip exactly as built.
        if (own == null) return;

        List<Component> tip = event.getToolTip();
        if (own.m_128471_("LoreTop")) {
            moveLoreToTop(stack, tip);
        }

        List<String> hidden = hidden(own);
        if (!hidden.isEmpty()) {
            // Index 0 is the item name; never remove it.
            for (int i = tip.size() - 1; i >= 1; i--) {
                // Walking from the end keeps lower indices valid after a removal.
                if (matches(tip.get(i).getString(), hidden)) tip.remove(i);
            }
        }
    }

    /** Strips hidden text lines from the rendered tooltip components. */
    public static void onGatherComponents(RenderTooltipEvent.GatherComponents event) {
        CompoundTag own = event.getItemStack().m_41737_(NbtAdapter.OWN_TAG);
        if (own == null) return;
        List<String> hidden = hidden(own);
        if (hidden.isEmpty()) return;

        List<Either<FormattedText, TooltipComponent>> elements = event.getTooltipElements();
        // Index 0 is the item name; never remove it.
        for (int i = elements.size() - 1; i >= 1; i--) {
            // Only text elements (the left side) are tested; non-text TooltipComponents on the
            // right map to false and are always kept.
            boolean hide = elements.get(i).left()
                    .map(t -> matches(t.getString(), hidden))
                    .orElse(false);
            if (hide) elements.remove(i);
        }
    }

    /** Visible-text prefix match: true when the line starts with any non-empty hidden entry. */
    public static boolean matches(String line, List<String> hidden) {
        for (String h : hidden) {
            // Empty entries are skipped because every string starts with "", which would hide
            // every line but the name.
            if (!h.isEmpty() && line.startsWith(h)) return true;
        }
        return false;
    }

    /** The text up to and including the first colon (if it is not the first character);
     *  otherwise the whole line. */
    public static String keyOf(String line) {
        // For example, "Attack Damage: 5" gives "Attack Damage:", while ":x" and "Speed" come back
        // whole.
        int colon = line.indexOf(':');
        return colon > 0 ? line.substring(0, colon + 1) : line;
    }

    private static List<String> hidden(CompoundTag own) {
        List<String> out = new ArrayList<>();
        ListTag list = own.m_128437_("HiddenLines", 8);
        for (int i = 0; i < list.size(); i++) out.add(list.m_128778_(i));
        return out;
    }

    /** Move the vanilla {@code display.Lore} block to index 1 (just under the item name).
     *  Lore is vanilla data, so this reorders only existing lines and adds/removes nothing. */
    private static void moveLoreToTop(ItemStack stack, List<Component> tip) {
        CompoundTag display = stack.m_41737_("display");
        if (display == null) return;
        ListTag lore = display.m_128437_("Lore", 8);
        int n = lore.size();
        // Stops when there is no lore, or when the tooltip is too short to hold the name plus all
        // n lore lines.
        if (n == 0 || tip.size() < n + 1) return;

        // Rendered text of each lore entry, in order.
        List<String> loreText = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            Component c;
            try {
                // Lore entries go through Component.Serializer; if parsing throws or yields null,
                // the raw stored string is used, so each entry still has text to compare.
                c = Component.Serializer.m_130701_(lore.m_128778_(i));
            } catch (Exception e) {
                c = null;
            }
            loreText.add(c == null ? lore.m_128778_(i) : c.getString());
        }

        // Find the contiguous block of lore lines (it may be preceded by other-mod lines).
        for (int start = 1; start + n <= tip.size(); start++) {
            boolean match = true;
            for (int k = 0; k < n && match; k++) {
                match = tip.get(start + k).getString().equals(loreText.get(k));
            }
            if (!match) continue;
            // Found it: move the block to sit right after index 0 (the item name).
            if (start == 1) return; // already at top
            // The block is copied before clearing because the subList view cannot be read once its
            // range is cleared.
            List<Component> block = new ArrayList<>(tip.subList(start, start + n));
            tip.subList(start, start + n).clear();
            tip.addAll(1, block);
            return;
        }
    }
}
