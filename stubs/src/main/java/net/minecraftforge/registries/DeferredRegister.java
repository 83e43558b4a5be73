/* Stand-in for Forge's DeferredRegister: entries are created and registered when RegisterEvent is posted. */
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenRegisterEvent;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (seenRegisterEvent) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        ResourceLocation id = new ResourceLocation(modid, name);
        if (entries.keySet().stream().anyMatch(o -> o.getId().equals(id))) throw new IllegalArgumentException("Duplicate registration " + name);
        RegistryObject<I> ret = new RegistryObject<>(id);
        entries.put(ret, sup);
        return ret;
    }

    public void register(IEventBus bus) {
        // Registering on a second bus adds another listener here, whereas Forge throws an
        // IllegalStateException if a DeferredRegister is registered to more than one event bus.
        bus.addListener(this::addEntries);
    }

    /**
     * This listener fills the one registry with every entry on any RegisterEvent, whereas Forge
     * acts only when the event's registry key matches this register's.
     */
    @SuppressWarnings("unchecked")
    private void addEntries(RegisterEvent event) {
        seenRegisterEvent = true;
        for (Map.Entry<RegistryObject<? extends T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            registry.register(e.getKey().getId(), value);
            ((RegistryObject<T>) e.getKey()).bind(registry.getValue(e.getKey().getId()));
        }
    }
}
