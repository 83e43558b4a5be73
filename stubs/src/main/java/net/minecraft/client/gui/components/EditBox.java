/* Stand-in for Minecraft's EditBox: a one-line text field with filter, max length, responder,
   cursor, focus, typing and editing keys (backspace, left, right). */
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Holds a single line of text edited by typed characters and the backspace, left and right keys.
 * Each change must pass the filter and the max length before the new value reaches the responder.
 * moveCursorTo moves displayPos so that the cursor stays inside the drawn part of the text.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int frame;
    private int cursorPos;
    private int displayPos;
    private int textColor = 0xE0E0E0;
    private Predicate<String> filter = Objects::nonNull;
    @Nullable
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** tick: advances the cursor blink. */
    public void m_94120_() { frame++; }

    /** setValue: replaced only when the filter accepts it; cut to the max length. */
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorTo(value.length());
        onValueChange(text);
    }

    /** getValue */
    public String m_94155_() { return value; }

    /** setFilter */
    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    /** setMaxLength */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    /** setTextColor */
    public void m_94202_(int color) { textColor = color; }

    /** canConsumeInput */
    public boolean m_94204_() { return f_93624_ && m_93696_(); }

    /** getCursorPosition */
    public int m_94207_() { return cursorPos; }

    private void onValueChange(String text) {
        if (responder != null) responder.accept(text);
    }

    /** insertText at the cursor, within the max length and the filter. */
    private void insertText(String text) {
        StringBuilder allowed = new StringBuilder();
        for (char c : text.toCharArray()) if (allowedChar(c)) allowed.append(c);
        String s = allowed.toString();
        int room = maxLength - value.length();
        if (room < s.length()) s = s.substring(0, Math.max(0, room));
        String next = new StringBuilder(value).insert(cursorPos, s).toString();
        if (filter.test(next)) {
            value = next;
            moveCursorTo(cursorPos + s.length());
            onValueChange(value);
        }
    }

    /** deleteChars: removes n characters after (n > 0) or before (n < 0) the cursor. */
    private void deleteChars(int n) {
        int to = clamp(cursorPos + n, value.length());
        int a = Math.min(cursorPos, to), b = Math.max(cursorPos, to);
        if (a == b) return;
        String next = new StringBuilder(value).delete(a, b).toString();
        if (filter.test(next)) {
            value = next;
            moveCursorTo(a);
            onValueChange(value);
        }
    }

    private void moveCursorTo(int pos) {
        cursorPos = clamp(pos, value.length());
        // Keep the cursor inside the shown part of the text.
        int inner = innerWidth();
        if (displayPos > value.length()) displayPos = value.length();
        if (cursorPos < displayPos) displayPos = cursorPos;
        int shownEnd = displayPos + font.m_92834_(value.substring(displayPos), inner).length();
        if (cursorPos > shownEnd) displayPos += cursorPos - shownEnd;
    }

    private int innerWidth() { return f_93618_ - 8; }

    private static boolean allowedChar(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!m_94204_() || !allowedChar(c)) return false;
        insertText(Character.toString(c));
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!m_94204_()) return false;
        // Only these three keys are handled here; Minecraft's EditBox also handles Delete, Home,
        // End, selection and clipboard shortcuts, which in this stub return false.
        switch (key) {
            case GLFW.GLFW_KEY_BACKSPACE -> deleteChars(-1);
            case GLFW.GLFW_KEY_LEFT -> moveCursorTo(cursorPos - 1);
            case GLFW.GLFW_KEY_RIGHT -> moveCursorTo(cursorPos + 1);
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void m_5716_(double mouseX, double mouseY) {
        // The cursor goes to the character under the mouse.
        int dx = (int) Math.floor(mouseX) - m_252754_() - 4;
        String shown = font.m_92834_(value.substring(displayPos), innerWidth());
        moveCursorTo(font.m_92834_(shown, dx).length() + displayPos);
    }

    @Override
    public void m_93692_(boolean focused) {
        super.m_93692_(focused);
        if (focused) frame = 0;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        g.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        String shown = font.m_92834_(value.substring(displayPos), innerWidth());
        int tx = x + 4, ty = y + (f_93619_ - 8) / 2;
        int end = g.m_280056_(font, shown, tx, ty, textColor, true);
        // The blinking cursor: "_" after the text when it sits at the end.
        if (m_93696_() && frame / 6 % 2 == 0 && cursorPos == value.length()) {
            g.m_280056_(font, "_", end, ty, textColor, true);
        }
    }

    private static int clamp(int v, int max) { return Math.max(0, Math.min(v, max)); }
}
