/* Stand-in for Minecraft's LiteralContents: plain text (record component f_237368_ is the text). */
package net.minecraft.network.chat.contents;

import java.util.Optional;

import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public record LiteralContents(String f_237368_) implements ComponentContents {
    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        return consumer.m_130809_(f_237368_);
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        return consumer.m_7164_(style, f_237368_);
    }

    @Override
    public String toString() {
        return "literal{" + f_237368_ + "}";
    }
}
