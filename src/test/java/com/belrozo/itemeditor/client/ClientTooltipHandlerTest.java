/*
 * Checks how the LoreTop and HiddenLines entries under the itemeditor tag reshape tooltips:
 * through clicks in the editor and the rendered output, on a stack parsed from SNBT, and by
 * posting a GatherComponents event straight to the Forge event bus.
 */
package com.belrozo.itemeditor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrozo.itemeditor.HostSession;
import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

class ClientTooltipHandlerTest extends HostSession {

    /** Two lore lines on top and "When in Main Hand:" hidden, in the hovered tooltip and the Tooltip view. */
    @Test
    void loreOnTopAndAHiddenLineInTheRenderedTooltip() {
        play("/itemeditor hand", "click 280 75", "click 230 205", "click 230 205", "click 290 117", "type Alpha",
                "click 290 135", "type Beta", "click 315 75", "click 350 95", "click 230 128", "press esc",
                "click 310 240", "screen 150 95");
        // The rendered tooltip puts both lore lines right after the name, ahead of the blank line
        // and the attribute lines.
        assertTrue(output().contains("tooltip @150,95: Iron Sword\n    Alpha\n    Beta\n    \n     6 Attack Damage\n"
                + "     1.6 Attack Speed\n"), output());
        assertTrue(output().contains("text @416,95: Alpha\n  text @416,105: Beta\n  text @416,125:  6 Attack"), output());
        assertFalse(output().contains("When in Main"), output());
        CompoundTag tag = menu().getEditorItem().m_41783_();
        assertEquals(2, tag.m_128469_("display").m_128437_("Lore", 8).size());
        // Only the two editor settings are stored under itemeditor, and the hidden entry holds the
        // whole line text.
        assertEquals("{HiddenLines:[\"When in Main Hand:\"],LoreTop:1b}", tag.m_128469_("itemeditor").toString());
    }

    @Test
    void loreMovesAboveEnchantmentsAndEmptyHiddenEntriesHideNothing() throws Exception {
        ItemStack stack = ItemStack.m_41712_(TagParser.m_129359_("{id:\"minecraft:iron_sword\",Count:1b,tag:{"
                + "Enchantments:[{id:\"minecraft:sharpness\",lvl:1s}],display:{Lore:['\"A\"','\"B\"']},"
                + "itemeditor:{LoreTop:1b,HiddenLines:[\"\",\"When in\"]}}}"));
        List<String> lines = stack.m_41651_(null, TooltipFlag.f_256752_).stream().map(Component::getString).toList();
        // With LoreTop set, the lore comes before the enchantment line as well, not only before
        // the modifiers.
        assertEquals(List.of("Iron Sword", "A", "B", "Sharpness I", ""), lines.subList(0, 5));
        assertFalse(lines.contains("When in Main Hand:"), lines.toString());

        // The list must be mutable, because the assert below reads the same list after the event
        // handlers have removed entries from it.
        List<Either<FormattedText, TooltipComponent>> parts = new ArrayList<>(List.of(Either.left(Component.m_237113_("When in x")),
                Either.left(Component.m_237113_("When in Main Hand:")), Either.left(Component.m_237113_("Kept"))));
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, parts));
        // "When in x" is kept, so neither the empty entry nor "When in" hides every line it
        // starts; only "When in Main Hand:" is removed.
        assertEquals(List.of("When in x", "Kept"), parts.stream().map(p -> p.left().get().getString()).toList());
    }
}
