/*
 * Checks how item-type rules change a stack's attribute modifiers and how the rule lists follow
 * the server lifecycle. Rules load from config when the server starts and reach the client when a
 * player joins. Logout clears the client list, and stopping the server clears the server list.
 * Replace rules clear the item's default modifiers once before rows apply, each row applies only
 * in its slot, disabled rules are skipped, and a stack with its own AttributeModifiers tag is left
 * as is. row and mods are shared with EditorServiceRuleTest.
 */
package com.belrozo.itemeditor.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrozo.itemeditor.HostSession;
import com.belrozo.itemeditor.data.ModifierRow;
import com.belrozo.itemeditor.data.Op;
import com.belrozo.itemeditor.data.Rule;
import com.belrozo.itemeditor.data.SlotKind;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import standin.Host;

public class RulesTest extends HostSession {

    public static ModifierRow row(String attr, double amount, SlotKind slot) {
        // The UUID comes from the attribute and slot names, so the same pair always gets the same
        // UUID, and the UUID differs when either one differs.
        return new ModifierRow(new ResourceLocation("minecraft", attr), amount, Op.ADD, slot,
                UUID.nameUUIDFromBytes((attr + slot).getBytes()), "r", false);
    }

    /** The stack's modifiers for a slot on the current side, sorted: "generic.armor=3.0 ...". */
    public static String mods(ItemStack stack, EquipmentSlot slot) {
        // Keys keep only the attribute path, without the namespace. Entries are sorted so the
        // string does not depend on map order.
        return stack.m_41638_(slot).entries().stream()
                .map(e -> ForgeRegistries.ATTRIBUTES.getKey(e.getKey()).m_135815_() + "=" + e.getValue().m_22218_())
                .sorted().collect(Collectors.joining(" "));
    }

    @Test
    void rulesLoadAtServerStartReachTheClientOnJoinAndClearOnLogoutAndStop() throws Exception {
        Files.createDirectories(Path.of("config/itemeditor"));
        Files.writeString(Path.of("config/itemeditor/rules.json"), "{\"rules\":[{\"target\":\"minecraft:iron_sword\","
                + "\"modifiers\":[{\"attribute\":\"minecraft:generic.armor\",\"amount\":3,\"slot\":\"mainhand\"}]}]}");
        // The server is restarted so that the file written above is read at server start.
        Host.stop();
        Host.startServer();
        join(4, true);
        assertEquals(1, Rules.server().size());
        assertTrue(mods(new ItemStack(Items.f_42383_), EquipmentSlot.MAINHAND).contains("generic.armor=3.0"));
        play("logout");
        // Logging out empties the client's list, and stopping the server then empties the server's
        // list.
        assertEquals(List.of(), Rules.client());
        Host.stop();
        assertEquals(List.of(), Rules.server());
    }

    @Test
    void replaceRulesClearOnceBeforeAdditiveOnesAndRowsAreGatedBySlot() {
        Rules.setClient(List.of(
                new Rule("#minecraft:swords", true, false, List.of(row("generic.attack_knockback", 1, SlotKind.ANY))),
                new Rule("minecraft:iron_sword", true, true, List.of(row("generic.attack_damage", 7, SlotKind.MAINHAND))),
                new Rule("minecraft:iron_sword", true, true, List.of(row("generic.armor", 2, SlotKind.HEAD))),
                new Rule("minecraft:iron_sword", false, false, List.of(row("generic.luck", 1, SlotKind.ANY)))));
        ItemStack sword = new ItemStack(Items.f_42383_);
        // Both iron_sword replace rules apply, but the default damage and speed are cleared only
        // once. The mainhand therefore shows damage 7 from the MAINHAND row and knockback from the
        // swords tag rule, with no HEAD armor and no luck from the disabled rule.
        assertEquals("generic.attack_damage=7.0 generic.attack_knockback=1.0", mods(sword, EquipmentSlot.MAINHAND));
        // In the head slot, only the HEAD row and the ANY-slot knockback appear.
        assertEquals("generic.armor=2.0 generic.attack_knockback=1.0", mods(sword, EquipmentSlot.HEAD));
        // This stack matches only the tag rule, so its own damage 6 and speed stay, and knockback
        // is added. The speed value is the float -2.4 widened to a double.
        assertEquals("generic.attack_damage=6.0 generic.attack_knockback=1.0 generic.attack_speed=-2.4000000953674316",
                mods(new ItemStack(Items.f_42388_), EquipmentSlot.MAINHAND));
        // a replace rule whose rows are all curio rows leaves the equipment modifiers alone
        ModifierRow ring = row("generic.armor", 2, SlotKind.ANY);
        ring.curio = "ring";
        Rules.setClient(List.of(new Rule("minecraft:diamond_sword", true, true, List.of(ring))));
        // The rule's only row names a curio slot, so no equipment modifier is cleared or added.
        assertEquals("generic.attack_damage=6.0 generic.attack_speed=-2.4000000953674316",
                mods(new ItemStack(Items.f_42388_), EquipmentSlot.MAINHAND));
        // the item's own AttributeModifiers tag is left alone
        sword.m_41784_().m_128365_("AttributeModifiers", new ListTag());
        // An empty AttributeModifiers list on the stack yields no modifiers at all, including none
        // from rules.
        assertEquals("", mods(sword, EquipmentSlot.MAINHAND));
        // the client side reads only the client's list
        Rules.setClient(List.of());
        Rules.setServer(List.of(new Rule("minecraft:iron_sword", true, false, List.of(row("generic.armor", 2, SlotKind.ANY)))));
        // The server list holds an armor rule, but the client list is empty, so neither stack
        // gains armor on this side.
        assertEquals("", mods(new ItemStack(Items.f_42388_), EquipmentSlot.HEAD));
        assertEquals("", mods(new ItemStack(Items.f_42383_), EquipmentSlot.HEAD));
    }
}
