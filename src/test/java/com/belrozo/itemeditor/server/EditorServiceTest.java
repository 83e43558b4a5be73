package com.belrozo.itemeditor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrozo.itemeditor.HostSession;
import com.belrozo.itemeditor.adapter.NbtAdapter;
import com.belrozo.itemeditor.data.EditedItem;
import com.belrozo.itemeditor.data.ModifierRow;
import com.belrozo.itemeditor.data.Op;
import com.belrozo.itemeditor.data.SlotKind;
import com.belrozo.itemeditor.menu.EditorMenu;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class EditorServiceTest extends HostSession {

    @Test
    void applyWritesAnAddedModifierOntoTheSwordInTheEditor() {
        play("/itemeditor hand");
        EditorMenu menu = (EditorMenu) player().f_36096_;
        EditedItem edit = NbtAdapter.INSTANCE.read(menu.getEditorItem());
        edit.modifiers().add(new ModifierRow(new ResourceLocation("minecraft", "generic.armor"), 3, Op.ADD,
                SlotKind.MAINHAND, UUID.randomUUID(), ModifierRow.DEFAULT_NAME, false));

        EditorService.apply(player(), edit);

        ItemStack sword = menu.getEditorItem();
        ListTag mods = sword.m_41783_().m_128437_("AttributeModifiers", 10);
        assertEquals(3, mods.size());
        CompoundTag armor = mods.m_128728_(2);
        assertEquals("minecraft:generic.armor", armor.m_128461_("AttributeName"));
        assertEquals(3.0, armor.m_128459_("Amount"));
        assertTrue(output().contains("[actionbar] Applied changes to Iron Sword."), output());
    }
}
