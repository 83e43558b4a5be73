/* Stand-in for Minecraft's Inventory: 36 slots (hotbar 0-8, main 9-35), the selected hotbar slot and the offhand. */
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    /** items */
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.f_41583_));
    /** offhand */
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    /** selected hotbar slot */
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** getSelected */
    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    /** add: merges into matching stacks, then free slots; a creative player loses what does not fit. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        int before = stack.m_41613_();
        store(stack);
        if (stack.m_41619_()) {
            return true;
        }
        // Vanilla deletes the remainder for a creative player even after a partial add; here that
        // happens only when nothing at all fit.
        if (stack.m_41613_() == before && f_35978_.m_7500_()) {
            stack.m_41764_(0);
            return true;
        }
        return false;
    }

    /** placeItemBackInInventory: adds what fits and drops the rest. */
    public void m_150079_(ItemStack stack) {
        store(stack);
        if (!stack.m_41619_()) {
            f_35978_.m_36176_(stack, false);
        }
    }

    private void store(ItemStack stack) {
        while (!stack.m_41619_()) {
            int slot = slotWithRemainingSpace(stack);
            for (int i = 0; slot < 0 && i < INVENTORY_SIZE; i++) {
                slot = f_35974_.get(i).m_41619_() ? i : -1;
            }
            if (slot < 0) {
                return;
            }
            ItemStack there = f_35974_.get(slot);
            if (there.m_41619_()) {
                f_35974_.set(slot, stack.m_41620_(Math.min(stack.m_41613_(), Math.min(stack.m_41741_(), m_6893_()))));
            } else {
                int n = Math.min(stack.m_41613_(), Math.min(there.m_41741_(), m_6893_()) - there.m_41613_());
                there.m_41769_(n);
                stack.m_41774_(n);
            }
        }
    }

    /**
     * Vanilla tries the offhand after the selected slot; here the offhand is never filled.
     */
    private int slotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(m_36056_(), stack)) {
            return f_35977_;
        }
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (hasRemainingSpaceForItem(f_35974_.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack there, ItemStack stack) {
        return !there.m_41619_() && ItemStack.m_150942_(there, stack) && there.m_41753_()
                && there.m_41613_() < Math.min(there.m_41741_(), m_6893_());
    }

    @Override
    public int m_6643_() {
        // Vanilla reports 41 slots, armor at 36 to 39 and offhand at 40; here those indices give
        // empty stacks or, in setItem, throw.
        return INVENTORY_SIZE;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < INVENTORY_SIZE ? f_35974_.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        return stack.m_41619_() || count <= 0 ? ItemStack.f_41583_ : stack.m_41620_(count);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        if (!stack.m_41619_()) {
            f_35974_.set(slot, ItemStack.f_41583_);
        }
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        f_35974_.set(slot, stack);
    }

    @Override
    public void m_6596_() {
        // vanilla counts changes here for its screens; the stand-in syncs by comparing stacks
    }
}
