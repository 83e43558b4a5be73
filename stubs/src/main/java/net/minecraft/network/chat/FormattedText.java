/* Stand-in for Minecraft's FormattedText: text that can be walked piece by piece, with or without styles. */
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /** visit: each plain piece in order; stops at the first non-empty result. */
    <T> Optional<T> m_5651_(ContentConsumer<T> consumer);

    /** visit(styled): each piece with its effective style over the given parent style. */
    <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style parent);

    /** of(String) */
    static FormattedText m_130775_(String text) {
        return m_130762_(text, Style.f_131099_);
    }

    /** of(String, Style) */
    static FormattedText m_130762_(String text, Style style) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> m_5651_(ContentConsumer<T> consumer) {
                return consumer.m_130809_(text);
            }

            @Override
            public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style parent) {
                return consumer.m_7164_(style.m_131146_(parent), text);
            }
        };
    }

    default String getString() {
        StringBuilder sb = new StringBuilder();
        m_5651_(s -> {
            sb.append(s);
            return Optional.empty();
        });
        return sb.toString();
    }

    interface ContentConsumer<T> {
        /** accept */
        Optional<T> m_130809_(String text);
    }

    interface StyledContentConsumer<T> {
        /** accept */
        Optional<T> m_7164_(Style style, String text);
    }
}
