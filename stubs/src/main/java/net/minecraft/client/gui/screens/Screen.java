/* Stand-in for Minecraft's Screen: widgets, focus, input routing, rendering and the widget tooltip
   drawn after the screen. */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public abstract class Screen implements GuiEventListener {
    /** Stand-in: the GLFW modifier bits (shift, control) held during the current input. */
    public static int standinModifiers;

    /** title */
    protected final Component f_96539_;
    /** minecraft */
    @Nullable
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width, height */
    public int f_96543_, f_96544_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    @Nullable
    private GuiEventListener focused;
    private boolean screenFocused;
    @Nullable
    private List<FormattedCharSequence> deferredTooltip;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** getTitle */
    public Component m_96636_() { return f_96539_; }

    /** init(Minecraft, width, height): sizes the screen and builds its widgets afresh. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        m_7522_(null);
        m_7856_();
    }

    /** init */
    protected abstract void m_7856_();

    /** tick */
    public abstract void m_86600_();

    /** children: the widgets, for the host's screen print. */
    public List<AbstractWidget> m_6702_() { return List.copyOf(widgets); }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** removeWidget */
    protected void m_169411_(GuiEventListener widget) {
        widgets.remove(widget);
        if (focused == widget) m_7522_(null);
    }

    /** getFocused */
    @Nullable
    public GuiEventListener m_7222_() { return focused; }

    /** setFocused(GuiEventListener) */
    public void m_7522_(@Nullable GuiEventListener listener) {
        if (focused != null) focused.m_93692_(false);
        if (listener != null) listener.m_93692_(true);
        focused = listener;
    }

    @Override
    public void m_93692_(boolean focused) { screenFocused = focused; }

    @Override
    public boolean m_93696_() { return screenFocused; }

    /** render: every widget in the order added. */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : List.copyOf(widgets)) w.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** renderWithTooltip: render, then the tooltip a hovered widget asked for. */
    public void m_280264_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        deferredTooltip = null;
        m_88315_(g, mouseX, mouseY, partialTick);
        if (deferredTooltip != null) {
            g.m_280245_(f_96547_, deferredTooltip, mouseX, mouseY);
            deferredTooltip = null;
        }
    }

    /** setTooltipForNextRenderPass */
    public void m_257959_(List<FormattedCharSequence> tooltip) { deferredTooltip = tooltip; }

    /** renderBackground: dims the game behind the screen. */
    public void m_280273_(GuiGraphics g) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.m_6375_(mouseX, mouseY, button)) {
                m_7522_(w);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.m_5953_(mouseX, mouseY)) return w.m_6050_(mouseX, mouseY, delta);
        }
        return false;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        if (focused != null && focused.m_7933_(key, scanCode, modifiers)) return true;
        if (key == GLFW.GLFW_KEY_TAB) {
            // Tab moves the focus to the next usable widget.
            List<AbstractWidget> usable = widgets.stream().filter(w -> w.f_93623_ && w.f_93624_).toList();
            if (usable.isEmpty()) return false;
            m_7522_(usable.get((usable.indexOf(focused) + 1) % usable.size()));
            return true;
        }
        return false;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        return focused != null && focused.m_5534_(c, modifiers);
    }

    /** hasControlDown */
    public static boolean m_96637_() { return (standinModifiers & GLFW.GLFW_MOD_CONTROL) != 0; }

    /** hasShiftDown */
    public static boolean m_96638_() { return (standinModifiers & GLFW.GLFW_MOD_SHIFT) != 0; }

    /** getTooltipFromItem: the item's tooltip lines for the client's player. */
    public static List<Component> m_280152_(Minecraft minecraft, ItemStack stack) {
        return stack.m_41651_(minecraft.f_91074_, TooltipFlag.f_256752_);
    }
}
