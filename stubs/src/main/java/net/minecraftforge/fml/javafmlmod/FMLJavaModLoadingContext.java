/* Stand-in for Forge's FMLJavaModLoadingContext: gives the loading mod its mod event bus. */
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext {
    private final ModContainer container;

    private FMLJavaModLoadingContext(ModContainer container) {
        this.container = container;
    }

    public static FMLJavaModLoadingContext get() {
        // Builds a new context around the active container on each call, where Forge returns the
        // one that container already holds.
        return new FMLJavaModLoadingContext(ModLoadingContext.get().getActiveContainer());
    }

    public IEventBus getModEventBus() {
        IEventBus bus = container.getEventBus();
        if (bus == null) throw new IllegalStateException("Mod " + container.getModId() + " has no mod event bus");
        return bus;
    }
}
