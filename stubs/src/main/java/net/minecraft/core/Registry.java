/* Stand-in for Minecraft's Registry: ids, keys and tags of one kind of game object. */
package net.minecraft.core;

import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> {
    @Nullable
    ResourceLocation m_7981_(T value);

    @Nullable
    T m_7745_(@Nullable ResourceLocation id);

    Iterable<Holder<T>> m_206058_(TagKey<T> tag);

    Stream<TagKey<T>> m_203613_();
}
