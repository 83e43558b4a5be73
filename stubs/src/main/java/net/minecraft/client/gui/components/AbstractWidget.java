/* Stand-in for Minecraft's AbstractWidget: a rectangle with a message, active/visible flags,
   focus, hover and a tooltip shown after the screen is drawn. */
package net.minecraft.client.gui.components;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Keeps a widget's bounds, message, flags, focus and tooltip, and routes a left click inside the
 * bounds to onClick only while the widget is active and visible.
 */
public abstract class AbstractWidget implements GuiEventListener {
    /** width, height */
    protected int f_93618_, f_93619_;
    private int x, y;
    private Component message;
    /** isHovered */
    protected boolean f_93622_;
    /** active */
    public boolean f_93623_ = true;
    /** visible */
    public boolean f_93624_ = true;
    private boolean focused;
    @Nullable
    private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** getX */
    public int m_252754_() { return x; }

    /** getY */
    public int m_252907_() { return y; }

    /** getWidth */
    public int m_5711_() { return f_93618_; }

    /** getHeight */
    public int m_93694_() { return f_93619_; }

    /** getMessage */
    public Component m_6035_() { return message; }

    /** setMessage */
    public void m_93666_(Component message) { this.message = message; }

    /** setTooltip */
    public void m_257544_(@Nullable Tooltip tooltip) { this.tooltip = tooltip; }

    @Override
    public void m_93692_(boolean focused) { this.focused = focused; }

    @Override
    public boolean m_93696_() { return focused; }

    /** render: draws the widget when visible and queues its tooltip while hovered. */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        f_93622_ = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        m_87963_(g, mouseX, mouseY, partialTick);
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (tooltip != null && f_93622_ && screen != null) {
            screen.m_257959_(tooltip.m_257408_(Minecraft.m_91087_()));
        }
    }

    /** renderWidget */
    protected abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /** onClick */
    protected abstract void m_5716_(double mouseX, double mouseY);

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // isValidClickButton: widgets react to the left button only.
        if (f_93623_ && f_93624_ && button == 0 && m_93680_(mouseX, mouseY)) {
            // Minecraft plays the button click sound before calling onClick; this stub plays no
            // sound.
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** clicked */
    protected boolean m_93680_(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && m_93680_(mouseX, mouseY);
    }
}
