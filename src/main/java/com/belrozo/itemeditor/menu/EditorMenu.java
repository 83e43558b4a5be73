/*
 * Builds a container menu with one editor slot followed by the player's 27-slot main inventory and
 * 9-slot hotbar, 37 slots in that order. getEditorItem and setEditorItem read and replace the
 * editor slot's stack. m_7648_ moves a stack between the editor slot and the player slots. When
 * the menu closes, the editor container is handed to m_150411_.
 */
package com.belrozo.itemeditor.menu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class EditorMenu extends AbstractContainerMenu {

    public static final int EDITOR_X = 38;
    public static final int EDITOR_Y = 44;
    public static final int INV_X = 8;
    public static final int INV_Y = 190;

    /**
     * One-slot container for the item being edited; it belongs to this menu alone and is not
     * shared with any block or entity.
     */
    private final SimpleContainer editor = new SimpleContainer(1);

    /**
     * Ignores buf; this signature matches the factory that ModMenus passes to
     * IForgeMenuType.create.
     */
    public EditorMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv);
    }

    public EditorMenu(int id, Inventory inv) {
        super(ModMenus.EDITOR.get(), id);
        this.m_38897_(new Slot(this.editor, 0, EDITOR_X, EDITOR_Y));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 form the grid: row 2, col 8 gives 8 + 18 + 9 = 35,
                // drawn at x 152, y 226.
                this.m_38897_(new Slot(inv, col + row * 9 + 9, INV_X + col * 18, INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0 to 8 sit at y 248, four pixels below the grid's last row, which
            // ends at 244.
            this.m_38897_(new Slot(inv, col, INV_X + col * 18, INV_Y + 58));
        }
    }

    public ItemStack getEditorItem() {
        return this.editor.m_8020_(0);
    }

    public void setEditorItem(ItemStack stack) {
        this.editor.m_6836_(0, stack);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Index 0 is the editor slot, so its stack targets the range 1 to 37, which covers the 36
        // player slots; any other slot targets only index 0.
        if (index == 0) {
            if (!this.m_38903_(stack, 1, 37, true)) {
                return ItemStack.f_41583_;
            }
        } else {
            if (!this.m_38903_(stack, 0, 1, false)) {
                return ItemStack.f_41583_;
            }
        }
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // Returns the copy taken before the move, so the caller gets the stack as it was.
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // hand the editor slot's item back to the player when the menu closes
        if (!player.m_9236_().f_46443_) {
            this.m_150411_(player, this.editor);
        }
    }
}
