/* Stand-in for Minecraft's client: the open screen, the client's player, keyboard and font. */
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.player.Player;

import standin.Host;

public class Minecraft {
    /** The fixed window, in scaled GUI pixels. */
    public static final int GUI_WIDTH = 640, GUI_HEIGHT = 360;

    private static final Minecraft INSTANCE = new Minecraft();

    /** player: the client's own player, set by the host on join. */
    @Nullable
    public Player f_91074_;
    /** screen */
    @Nullable
    public Screen f_91080_;
    /** keyboardHandler */
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    /** font */
    public final Font f_91062_ = new Font();

    private Minecraft() {}

    /** getInstance */
    public static Minecraft m_91087_() { return INSTANCE; }

    /** setScreen: opens a screen (init at the window size); null closes the open one. */
    public void m_91152_(@Nullable Screen screen) {
        Screen old = f_91080_;
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
        } else if (old instanceof AbstractContainerScreen<?> container && f_91074_ != null
                && f_91074_.f_36096_ == container.m_6262_()) {
            // Closing a container screen closes its menu on the server too (LocalPlayer.closeContainer).
            Host.closeContainer();
        }
    }

    /** Stand-in: the screen part of Minecraft.tick, called by the host's client tick. */
    public void standinTick() {
        if (f_91080_ != null) f_91080_.m_86600_();
    }
}
