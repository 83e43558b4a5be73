/* Stand-in for Minecraft's AbstractContainerMenu: slots, vanilla clicks and shift-moves, carried stack, change sync. */
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    /** slots */
    public final List<Slot> f_38839_ = new ArrayList<>();
    /** containerId */
    public final int f_38840_;
    @Nullable
    private final MenuType<?> f_38843_;
    /** lastSlots: copies last sent to the client; null means never sent */
    private final List<ItemStack> f_38841_ = new ArrayList<>();
    private ItemStack f_150393_ = ItemStack.f_41583_;
    private ItemStack remoteCarried;
    /** where broadcastChanges sends (slot or -1 for the carried stack, stack) */
    @Nullable
    private BiConsumer<Integer, ItemStack> synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.f_38843_ = menuType;
        this.f_38840_ = containerId;
    }

    /** getType */
    public MenuType<?> m_6772_() {
        if (f_38843_ == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return f_38843_;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.f_40225_ = f_38839_.size();
        f_38839_.add(slot);
        f_38841_.add(null);
        return slot;
    }

    /** getSlot */
    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    /** getCarried */
    public ItemStack m_142621_() {
        return f_150393_;
    }

    /** setCarried */
    public void m_142503_(ItemStack stack) {
        f_150393_ = stack;
    }

    /** quickMoveStack */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** setSynchronizer: the sink takes (slot or -1 for the carried stack, stack); sends all data at once. */
    public void setSynchronizer(@Nullable BiConsumer<Integer, ItemStack> synchronizer) {
        this.synchronizer = synchronizer;
        for (int i = 0; i < f_38841_.size(); i++) {
            f_38841_.set(i, null);
        }
        remoteCarried = null;
        m_38946_();
    }

    /** broadcastChanges: sends every slot whose stack differs from what was last sent. */
    public void m_38946_() {
        if (synchronizer == null) {
            return;
        }
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            ItemStack last = f_38841_.get(i);
            if (last == null || !matches(last, now)) {
                f_38841_.set(i, now.m_41777_());
                synchronizer.accept(i, now.m_41777_());
            }
        }
        if (remoteCarried == null || !matches(remoteCarried, f_150393_)) {
            remoteCarried = f_150393_.m_41777_();
            synchronizer.accept(-1, f_150393_.m_41777_());
        }
    }

    private static boolean matches(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) {
            return a.m_41619_() && b.m_41619_();
        }
        return a.m_41613_() == b.m_41613_() && ItemStack.m_150942_(a, b);
    }

    /** clicked: a click on a slot with a button (0 left, 1 right) */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // Unlike vanilla, a click outside the slots (vanilla's -999, which throws the carried
        // stack) and drag buttons are ignored, and every click type but QUICK_MOVE acts as a plain
        // pickup.
        if (slotId < 0 || slotId >= f_38839_.size() || (button != 0 && button != 1)) {
            return;
        }
        Slot slot = f_38839_.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.m_8010_(player)) {
                return;
            }
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && slot.m_7993_().m_41720_() == moved.m_41720_()) {
                moved = m_7648_(player, slotId);
            }
            return;
        }
        boolean primary = button == 0;
        ItemStack inSlot = slot.m_7993_();
        ItemStack carried = m_142621_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_()) {
                m_142503_(slot.m_150656_(carried, primary ? carried.m_41613_() : 1));
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int n = primary ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                slot.m_150641_(n, Integer.MAX_VALUE, player).ifPresent(this::m_142503_);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    m_142503_(slot.m_150656_(carried, primary ? carried.m_41613_() : 1));
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    m_142503_(inSlot);
                    slot.m_5852_(carried);
                }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                slot.m_150641_(inSlot.m_41613_(), carried.m_41741_() - carried.m_41613_(), player)
                        .ifPresent(taken -> carried.m_41769_(taken.m_41613_()));
            }
        }
        slot.m_6654_();
    }

    /** removed: a server player gets the carried stack back (or drops it once disconnected). */
    public void m_6877_(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            ItemStack carried = m_142621_();
            if (!carried.m_41619_()) {
                // Vanilla also drops the stack when the player is dead; only disconnection is
                // checked here.
                if (serverPlayer.hasDisconnected()) {
                    player.m_36176_(carried, false);
                } else {
                    player.m_150109_().m_150079_(carried);
                }
                m_142503_(ItemStack.f_41583_);
            }
        }
    }

    /** clearContainer: gives the container's items back to the player, dropping what does not fit. */
    protected void m_150411_(Player player, Container container) {
        // Every slot is emptied even for a non-server player, whose items are then lost; vanilla
        // leaves the container untouched then, and drops everything for a dead player.
        boolean gone = player instanceof ServerPlayer serverPlayer && serverPlayer.hasDisconnected();
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8016_(i);
            if (gone) {
                player.m_36176_(stack, false);
            } else if (player instanceof ServerPlayer) {
                player.m_150109_().m_150079_(stack);
            }
        }
    }

    /** moveItemStackTo: vanilla's merge into matching stacks, then the first empty slot. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                ItemStack there = slot.m_7993_();
                if (!there.m_41619_() && ItemStack.m_150942_(stack, there)) {
                    int total = there.m_41613_() + stack.m_41613_();
                    int max = Math.min(slot.m_6641_(), stack.m_41741_());
                    if (total <= max) {
                        stack.m_41764_(0);
                        there.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (there.m_41613_() < max) {
                        stack.m_41774_(max - there.m_41613_());
                        there.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.m_41619_()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_6641_())));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
