/* Stand-in for Minecraft's AbstractContainerScreen: a centred image with the menu's slots, labels,
   the hovered slot's item tooltip, slot clicks sent to the server menu, and closing with the menu. */
package net.minecraft.client.gui.screens.inventory;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import standin.Host;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** imageWidth, imageHeight */
    protected int f_97726_ = 176, f_97727_ = 166;
    /** titleLabelX, titleLabelY */
    protected int f_97728_ = 8, f_97729_ = 6;
    /** inventoryLabelX, inventoryLabelY */
    protected int f_97730_ = 8, f_97731_;
    /** menu */
    protected final T f_97732_;
    /** playerInventoryTitle */
    protected final Component f_169604_;
    /** hoveredSlot */
    @Nullable
    protected Slot f_97734_;
    /** leftPos, topPos */
    protected int f_97735_, f_97736_;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
        this.f_97731_ = f_97727_ - 94;
    }

    /** getMenu */
    public T m_6262_() { return f_97732_; }

    /** Forge's getGuiLeft and getGuiTop: leftPos and topPos. */
    public int getGuiLeft() { return f_97735_; }
    public int getGuiTop() { return f_97736_; }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    /** tick: the container tick while the client still has this menu open, else the screen closes. */
    @Override
    public final void m_86600_() {
        if (f_96541_.f_91074_ != null && f_96541_.f_91074_.f_36096_ == f_97732_) m_181908_();
        else f_96541_.m_91152_(null);
    }

    /** containerTick: keeps the hovered slot pointing at a slot of this menu. */
    protected void m_181908_() {
        if (f_97734_ != null && !f_97732_.f_38839_.contains(f_97734_)) f_97734_ = null;
    }

    /** render: background, widgets, slots, labels (slots and labels relative to the image). */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_7286_(g, partialTick, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        f_97734_ = null;
        for (Slot slot : f_97732_.f_38839_) {
            ItemStack stack = slot.m_7993_();
            g.m_280480_(stack, slot.f_40220_, slot.f_40221_);
            g.m_280370_(f_96547_, stack, slot.f_40220_, slot.f_40221_);
            if (isHovering(slot, mouseX, mouseY)) f_97734_ = slot;
        }
        m_280003_(g, mouseX, mouseY);
        g.m_280168_().m_85849_();
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    /** renderLabels: the title and the inventory title. */
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    /** renderTooltip: the hovered slot's item tooltip, when nothing is carried. */
    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {
        if (f_97734_ != null && f_97734_.m_6657_() && f_97732_.m_142621_().m_41619_()) {
            ItemStack stack = f_97734_.m_7993_();
            g.renderTooltip(f_96547_, Screen.m_280152_(f_96541_, stack), stack, mouseX, mouseY);
        }
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - f_97735_, y = mouseY - f_97736_;
        return x >= slot.f_40220_ - 1 && x < slot.f_40220_ + 17 && y >= slot.f_40221_ - 1 && y < slot.f_40221_ + 17;
    }

    /** mouseClicked: widgets first, then a click on a slot goes to the server's menu (shift = quick move). */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        for (int i = 0; i < f_97732_.f_38839_.size(); i++) {
            Slot slot = f_97732_.f_38839_.get(i);
            if (isHovering(slot, mouseX, mouseY)) {
                Host.clickSlot(i, button, m_96638_());
                return true;
            }
        }
        return false;
    }
}
