/* Stand-in for Forge's ModList: the loaded mods (host mods, switched-on stand-in mods, and the mod). */
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class ModList {
    /** Stand-in mods a user may install, by id, with their display names. */
    private static final Map<String, String> STAND_IN_MODS = Map.of(
            "curios", "Curios API", "apotheosis", "Apotheosis", "bettercombat", "Better Combat");
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        add(new ModContainer("minecraft", "Minecraft", "1.20.1", null));
        add(new ModContainer("forge", "Forge", "47.2.0", null));
        for (String id : System.getProperty("standin.mods", "").split(",")) {
            String name = STAND_IN_MODS.get(id.trim().toLowerCase(Locale.ROOT));
            if (name != null) add(new ModContainer(id.trim().toLowerCase(Locale.ROOT), name, "0.0.0-standin", null));
        }
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    /** Stand-in only: the mod loader adds each mod it finds. */
    public void add(ModContainer container) {
        mods.put(container.getModId(), container);
    }
}
