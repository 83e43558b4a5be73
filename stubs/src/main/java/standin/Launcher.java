/* Stand-in for the game's start: loads the mod, starts the integrated server, joins one player and
   plays the lines of standard input as that player's input (see README.md "Start"). */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

public final class Launcher {
    /**
     * The mouse stays at -1,-1 until click, scroll or screen sets it, and screen without
     * coordinates puts it back there.
     */
    private static int mouseX = -1, mouseY = -1;

    private Launcher() {}

    public static void main(String[] args) throws IOException {
        ModLoader.load();
        Host.startServer();
        int op = Integer.getInteger("standin.op", 4);
        boolean creative = System.getProperty("standin.gamemode", "creative").equalsIgnoreCase("creative");
        Host.join("Dev", op, creative);
        Host.runUntilIdle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.strip().equals("stop")) {
            play(line);
        }
        System.out.println("> stop");
        Host.stop();
        System.out.flush();
        System.exit(0);
    }

    /** One input line as the player gives it, then the ticks and the frame that follow it. */
    public static void play(String line) {
        line = line.strip();
        if (line.isEmpty()) return;
        System.out.println("> " + line);
        if (line.startsWith("#")) return;
        try {
            handle(line);
        } catch (RuntimeException e) {
            // A failing input only prints the exception; the loop then ticks and draws as usual.
            System.out.println("[error] " + e);
            e.printStackTrace(System.out);
        }
        Host.runUntilIdle();
        // The game draws a frame between inputs; screens rebuild widgets and find the hovered slot there.
        render(false);
    }

    private static void handle(String line) {
        String[] a = line.split(" ");
        Minecraft mc = Minecraft.m_91087_();
        Screen screen = mc.f_91080_;
        switch (a[0]) {
            case "logout" -> Host.logout();
            case "select" -> {
                int slot = Integer.parseInt(a[1]);
                if (slot < 0 || slot > 8) throw new IllegalArgumentException("hotbar slot 0-8");
                // The hotbar slot is set on both sides directly, with no packet, whereas the
                // game's client sends the server a set-carried-item packet.
                Host.player.m_150109_().f_35977_ = slot;
                mc.f_91074_.m_150109_().f_35977_ = slot;
            }
            case "key" -> {
                KeyMapping key = ModLoader.KEY_MAPPINGS.stream().filter(k -> k.m_90860_().equals(a[1])).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no key mapping " + a[1]));
                if (key.getKeyConflictContext().isActive()) key.click();
                else System.out.println("[client] " + a[1] + " is not active here");
            }
            default -> {
                if (line.startsWith("/")) {
                    Host.command(line.substring(1));
                } else if (screen == null) {
                    System.out.println("[client] no screen is open");
                } else {
                    screenInput(screen, a, line);
                }
            }
        }
    }

    private static void screenInput(Screen screen, String[] a, String line) {
        switch (a[0]) {
            case "click" -> {
                mouseX = Integer.parseInt(a[1]);
                mouseY = Integer.parseInt(a[2]);
                boolean right = line.contains(" right"), shift = line.contains(" shift");
                render(false);
                // Shift reaches the screen through Screen.standinModifiers, set only while this
                // one click runs, because there is no real keyboard to query.
                withModifiers(shift ? GLFW.GLFW_MOD_SHIFT : 0, () -> screen.m_6375_(mouseX, mouseY, right ? 1 : 0));
            }
            case "scroll" -> {
                mouseX = Integer.parseInt(a[1]);
                mouseY = Integer.parseInt(a[2]);
                render(false);
                screen.m_6050_(mouseX, mouseY, Double.parseDouble(a[3]));
            }
            case "type" -> {
                String text = line.length() > 5 ? line.substring(5) : "";
                for (char c : text.toCharArray()) screen.m_5534_(c, 0);
            }
            case "press" -> {
                int key = switch (a[1]) {
                    case "esc" -> GLFW.GLFW_KEY_ESCAPE;
                    case "enter" -> GLFW.GLFW_KEY_ENTER;
                    case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
                    case "tab" -> GLFW.GLFW_KEY_TAB;
                    case "left" -> GLFW.GLFW_KEY_LEFT;
                    case "right" -> GLFW.GLFW_KEY_RIGHT;
                    default -> throw new IllegalArgumentException("unknown key " + a[1]);
                };
                // Key presses always send scancode 0 and no modifiers.
                screen.m_7933_(key, 0, 0);
            }
            case "screen" -> {
                if (a.length >= 3) {
                    mouseX = Integer.parseInt(a[1]);
                    mouseY = Integer.parseInt(a[2]);
                } else {
                    mouseX = mouseY = -1;
                }
                render(true);
            }
            default -> throw new IllegalArgumentException("unknown input: " + line);
        }
    }

    private static void withModifiers(int modifiers, Runnable input) {
        Screen.standinModifiers = modifiers;
        try {
            input.run();
        } finally {
            Screen.standinModifiers = 0;
        }
    }

    /** Draws the open screen once at the mouse position; with print, lists what was drawn and the widgets. */
    private static void render(boolean print) {
        Minecraft mc = Minecraft.m_91087_();
        Screen screen = mc.f_91080_;
        if (screen == null) {
            if (print) System.out.println("[screen] none");
            return;
        }
        GuiGraphics g = new GuiGraphics(mc);
        screen.m_280264_(g, mouseX, mouseY, 0);
        if (!print) return;
        System.out.println("[screen] " + screen.m_96636_().getString() + " (" + screen.f_96543_ + "x" + screen.f_96544_
                + ", mouse " + mouseX + "," + mouseY + ", " + g.fills + " filled rectangles)");
        for (GuiGraphics.Drawn d : g.drawn) System.out.println("  " + d);
        if (screen instanceof AbstractContainerScreen<?> cs) {
            for (int i = 0; i < cs.m_6262_().f_38839_.size(); i++) {
                Slot s = cs.m_6262_().f_38839_.get(i);
                System.out.println("  slot " + i + " [" + (cs.getGuiLeft() + s.f_40220_) + "," + (cs.getGuiTop() + s.f_40221_)
                        + " 16x16]: " + (s.m_6657_() ? s.m_7993_().m_41613_() + " " + s.m_7993_().m_41786_().getString() : "empty"));
            }
        }
        GuiEventListener focused = screen.m_7222_();
        for (AbstractWidget w : screen.m_6702_()) {
            if (!w.f_93624_) continue;
            String kind = w instanceof EditBox ? "editbox" : "button";
            String label = w instanceof EditBox box ? "\"" + box.m_94155_() + "\" cursor " + box.m_94207_()
                    : w.m_6035_().getString();
            System.out.println("  " + kind + " [" + w.m_252754_() + "," + w.m_252907_() + " " + w.m_5711_() + "x"
                    + w.m_93694_() + "]" + (w.f_93623_ ? "" : " inactive") + (w == focused ? " focused" : "") + ": " + label);
        }
    }
}
