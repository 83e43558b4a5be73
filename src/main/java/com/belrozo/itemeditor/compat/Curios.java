/*
 * Lists Curios slot ids for the editor. The server derives them from slot JSON file names, and the
 * client keeps the last list passed to setClientSlots. Both sides are empty when Curios is absent.
 */
package com.belrozo.itemeditor.compat;

import java.util.List;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.ModList;

/**
 * Curios compat: the known slot ids, read on the server and cached on the client.
 */
public final class Curios {

    public static final String MODID = "curios";

    private Curios() {}

    public static boolean loaded() {
        return ModList.get().isLoaded(MODID);
    }

    // ==================== Server side ====================

    /** Slot ids from the {@code curios/slots/<id>.json} files. */
    public static List<String> serverSlots(MinecraftServer server) {
        if (!loaded()) return List.of();
        TreeSet<String> ids = new TreeSet<>(); // sorted for stable UI
        for (ResourceLocation rl : server.m_177941_()
                .m_214159_("curios/slots", f -> f.m_135815_().endsWith(".json")).keySet()) {
            String path = rl.m_135815_(); // "curios/slots/charm.json" -> "charm"
            // Unlike the Apotheosis scan, this drops the namespace and any subfolder and keeps
            // only the final file name. Same-named files from different namespaces therefore merge
            // into one id in the set.
            ids.add(path.substring(path.lastIndexOf('/') + 1, path.length() - ".json".length()));
        }
        return List.copyOf(ids);
    }

    // ==================== Client side cache ====================

    private static volatile List<String> clientSlots = List.of();

    public static List<String> clientSlots() {
        return clientSlots;
    }

    public static void setClientSlots(List<String> slots) {
        // Copying detaches the cache from the caller's list, and the volatile write makes the new
        // list visible to other threads.
        clientSlots = List.copyOf(slots);
    }
}
