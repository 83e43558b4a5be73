/* Stand-in for Forge's ForgeRegistry: one registry with ids and tags, also seen as the vanilla Registry. */
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    private final ResourceKey<? extends Registry<V>> key;
    /** Id of the value that vanilla lookups fall back to (minecraft:air for items), or null. */
    @Nullable
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
    private final Map<TagKey<V>, List<V>> tags = new LinkedHashMap<>();

    public ForgeRegistry(ResourceKey<? extends Registry<V>> key, @Nullable ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    @Override
    public void register(ResourceLocation id, V value) {
        if (byKey.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        byKey.put(id, value);
        keys.put(value, id);
    }

    /** Stand-in only: adds values to a tag, as a datapack's tag file would. */
    public void addToTag(ResourceLocation tag, List<V> values) {
        tags.computeIfAbsent(TagKey.m_203882_(key, tag), t -> new ArrayList<>()).addAll(values);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byKey.containsKey(id);
    }

    /**
     * A missing id gives null here even for items, whereas Forge's ForgeRegistry falls back to the
     * default value (air for items).
     */
    @Nullable
    @Override
    public V getValue(ResourceLocation id) {
        return byKey.get(id);
    }

    /**
     * An unregistered value gives null here, whereas Forge's ForgeRegistry returns the registry's
     * default key when it has one.
     */
    @Nullable
    @Override
    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(byKey.keySet());
    }

    @Nullable
    @Override
    public ResourceLocation m_7981_(V value) {
        ResourceLocation id = keys.get(value);
        return id != null ? id : defaultKey;
    }

    @Nullable
    @Override
    public V m_7745_(@Nullable ResourceLocation id) {
        V v = id == null ? null : byKey.get(id);
        return v != null || defaultKey == null ? v : byKey.get(defaultKey);
    }

    @Override
    public Iterable<Holder<V>> m_206058_(TagKey<V> tag) {
        return tags.getOrDefault(tag, List.of()).stream().map(Holder::m_205709_).toList();
    }

    @Override
    public Stream<TagKey<V>> m_203613_() {
        return tags.keySet().stream();
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + key.m_135782_() + "]";
    }
}
