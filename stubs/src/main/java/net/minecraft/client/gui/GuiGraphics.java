/* Stand-in for Minecraft's GuiGraphics: draws nothing, but records every text, item and tooltip
   drawn (at screen positions after the pose and inside the scissor) so the host can print a screen. */
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Either;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;

public class GuiGraphics {

    /** Stand-in: one recorded drawing (kind is text, item or tooltip; a tooltip's lines are joined by '\n'). */
    public record Drawn(String kind, int x, int y, String text) {
        @Override
        public String toString() {
            return kind + " @" + x + "," + y + ": " + text.replace("\n", "\n    ");
        }
    }

    /** Stand-in: everything drawn so far, in drawing order. */
    public final List<Drawn> drawn = new ArrayList<>();
    /** Stand-in: how many rectangles were filled (they are not kept). */
    public int fills;

    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** pose */
    public PoseStack m_280168_() { return pose; }

    /** fill(x1, y1, x2, y2, color) */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        if (x1 != x2 && y1 != y2) fills++;
    }

    /** renderOutline(x, y, width, height, color): four thin fills. */
    public void m_280637_(int x, int y, int width, int height, int color) {
        m_280509_(x, y, x + width, y + 1, color);
        m_280509_(x, y + height - 1, x + width, y + height, color);
        m_280509_(x, y + 1, x + 1, y + height - 1, color);
        m_280509_(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** enableScissor: later drawing outside this screen rectangle is cut away. */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        scissors.push(new int[] {x1, y1, x2, y2});
    }

    /** disableScissor */
    public void m_280618_() {
        scissors.pop();
    }

    /** drawString(String); returns the x after the text. */
    public int m_280056_(Font font, @Nullable String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        if (!text.isBlank()) record("text", x, y, font.m_92895_(text), text);
        return x + font.m_92895_(text);
    }

    /** drawString(Component) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** drawString(FormattedCharSequence) */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, Font.plain(text), x, y, color, shadow);
    }

    /** drawCenteredString(String) */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    /** drawCenteredString(Component) */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }

    /** drawCenteredString(FormattedCharSequence) */
    public void m_280364_(Font font, FormattedCharSequence text, int x, int y, int color) {
        m_280137_(font, Font.plain(text), x, y, color);
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) record("item", x, y, 16, stack.m_41786_().getString());
    }

    /** renderItemDecorations: the stack count when it is not 1. */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        if (stack.m_41619_() || stack.m_41613_() == 1) return;
        String count = String.valueOf(stack.m_41613_());
        m_280056_(font, count, x + 19 - 2 - font.m_92895_(count), y + 6 + 3, 0xFFFFFF, true);
    }

    /** renderTooltip(Font, Component, x, y) */
    public void m_280557_(Font font, Component text, int x, int y) {
        m_280245_(font, font.m_92923_(text, Integer.MAX_VALUE), x, y);
    }

    /** renderTooltip(Font, List<FormattedCharSequence>, x, y) */
    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        if (lines.isEmpty()) return;
        List<String> text = new ArrayList<>();
        for (FormattedCharSequence line : lines) text.add(Font.plain(line));
        tooltip(x, y, text);
    }

    /** renderTooltip(Font, ItemStack, x, y): the item's tooltip lines, as rendered. */
    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        renderTooltip(font, Screen.m_280152_(minecraft, stack), stack, x, y);
    }

    /** Forge's renderTooltip for an item: gathers the lines through RenderTooltipEvent.GatherComponents. */
    public void renderTooltip(Font font, List<Component> lines, ItemStack stack, int x, int y) {
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        for (Component line : lines) elements.add(Either.left(line));
        RenderTooltipEvent.GatherComponents event = new RenderTooltipEvent.GatherComponents(stack, elements);
        MinecraftForge.EVENT_BUS.post(event);
        List<String> text = new ArrayList<>();
        for (Either<FormattedText, TooltipComponent> e : event.getTooltipElements()) {
            e.left().ifPresent(t -> {
                for (FormattedCharSequence line : font.m_92923_(t, Integer.MAX_VALUE)) text.add(Font.plain(line));
            });
        }
        if (!text.isEmpty()) tooltip(x, y, text);
    }

    private void tooltip(int x, int y, List<String> lines) {
        // Tooltips draw above everything and ignore the scissor, as vanilla's do.
        drawn.add(new Drawn("tooltip", pose.screenX(x), pose.screenY(y), String.join("\n", lines)));
    }

    private void record(String kind, int x, int y, int width, String text) {
        int sx = pose.screenX(x), sy = pose.screenY(y);
        int[] s = scissors.peek();
        if (s != null && (sx >= s[2] || sx + width <= s[0] || sy >= s[3] || sy + 8 <= s[1])) return;
        drawn.add(new Drawn(kind, sx, sy, text));
    }
}
