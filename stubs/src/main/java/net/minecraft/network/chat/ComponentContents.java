/* Stand-in for Minecraft's ComponentContents: what a component holds of its own (before its siblings). */
package net.minecraft.network.chat;

import java.util.Optional;

public interface ComponentContents {
    /** EMPTY: the contents of Component.empty(). */
    ComponentContents f_237124_ = new ComponentContents() {
        @Override
        public String toString() {
            return "empty";
        }
    };

    default <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        return Optional.empty();
    }

    default <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        return Optional.empty();
    }
}
