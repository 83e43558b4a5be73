/* Stand-in for Minecraft's Slot: one container slot placed in a menu at x/y. */
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    /** slot: index in the container */
    private final int f_40219_;
    public final Container f_40218_;
    /** index in the menu, set by addSlot */
    public int f_40225_;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.f_40219_ = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public ItemStack m_7993_() {
        return f_40218_.m_8020_(f_40219_);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** set */
    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(f_40219_, stack);
        m_6654_();
    }

    public void m_6654_() {
        f_40218_.m_6596_();
    }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** mayPickup */
    public boolean m_8010_(Player player) {
        return true;
    }

    public int m_6641_() {
        return f_40218_.m_6893_();
    }

    public int m_5866_(ItemStack stack) {
        return Math.min(m_6641_(), stack.m_41741_());
    }

    /** remove */
    public ItemStack m_6201_(int count) {
        return f_40218_.m_7407_(f_40219_, count);
    }

    /** tryRemove: takes up to min(count, decrement) items if pickup is allowed. */
    public Optional<ItemStack> m_150641_(int count, int decrement, Player player) {
        if (!m_8010_(player)) {
            return Optional.empty();
        }
        ItemStack taken = m_6201_(Math.min(count, decrement));
        if (taken.m_41619_()) {
            return Optional.empty();
        }
        if (m_7993_().m_41619_()) {
            m_5852_(ItemStack.f_41583_);
        }
        return Optional.of(taken);
    }

    /** safeInsert: moves up to increment items of stack into this slot; returns what is left. */
    public ItemStack m_150656_(ItemStack stack, int increment) {
        if (!stack.m_41619_() && m_5857_(stack)) {
            ItemStack current = m_7993_();
            int n = Math.min(Math.min(increment, stack.m_41613_()), m_5866_(stack) - current.m_41613_());
            if (current.m_41619_()) {
                m_5852_(stack.m_41620_(n));
            } else if (ItemStack.m_150942_(current, stack)) {
                stack.m_41774_(n);
                current.m_41769_(n);
                m_5852_(current);
            }
        }
        return stack;
    }
}
