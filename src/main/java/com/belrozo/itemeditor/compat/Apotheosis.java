/*
 * Supplies the Apotheosis affix and rarity id lists that fill the editor's dropdowns. On the
 * server the lists come from scanning datapack JSON file names; on the client they come from a
 * cache that setClient fills. Both server methods return an empty list when the mod is absent, and
 * rarities fall back to a fixed five-id list when the scan finds nothing. The client lists start
 * empty, so readers see no ids until setClient has run.
 */
package com.belrozo.itemeditor.compat;

import java.util.List;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.ModList;

/**
 * Apotheosis compat. The dropdown lists are the datapacks' own
 * {@code affixes}/{@code rarities} JSON files, read through the server's
 * resource manager on the server and cached on the client.
 */
public final class Apotheosis {

    public static final String MODID = "apotheosis";

    /** Affix data NBT key on an item. */
    public static final String TAG = "affix_data";

    /** Fallback rarity ids when the datapack has none loaded. */
    public static final List<String> FALLBACK_RARITIES = List.of(
            MODID + ":common", MODID + ":uncommon", MODID + ":rare", MODID + ":epic", MODID + ":mythic");

    private Apotheosis() {}

    public static boolean loaded() {
        return ModList.get().isLoaded(MODID);
    }

    // ==================== Server side ====================

    public static List<String> serverAffixes(MinecraftServer server) {
        // Affixes have no fallback, so an empty scan stays empty.
        return loaded() ? scan(server, "affixes") : List.of();
    }

    public static List<String> serverRarities(MinecraftServer server) {
        if (!loaded()) return List.of();
        List<String> found = scan(server, "rarities");
        // The fallback is used only when the mod is loaded but no rarity files were found.
        return found.isEmpty() ? FALLBACK_RARITIES : found;
    }

    private static List<String> scan(MinecraftServer server, String folder) {
        // The set also drops any id that two resources would map to.
        TreeSet<String> ids = new TreeSet<>(); // sorted for stable UI
        for (ResourceLocation rl : server.m_177941_()
                .m_214159_(folder, f -> f.m_135815_().endsWith(".json")).keySet()) {
            String path = rl.m_135815_();
            // "affixes/sharpness.json" -> "apotheosis:sharpness"
            ids.add(rl.m_135827_() + ":" + path.substring(folder.length() + 1, path.length() - ".json".length()));
        }
        // Returns an unmodifiable list in sorted order.
        return List.copyOf(ids);
    }

    // ==================== Client side cache ====================

    private static volatile List<String> clientAffixes = List.of();
    /**
     * Volatile so a list swapped in on one thread is seen by readers on another. Each list is
     * replaced whole and never changed in place.
     */
    private static volatile List<String> clientRarities = List.of();

    public static List<String> clientAffixes() {
        return clientAffixes;
    }

    public static List<String> clientRarities() {
        return clientRarities;
    }

    public static void setClient(List<String> affixes, List<String> rarities) {
        // Copying detaches the cache from the caller's lists. The two fields are written one after
        // the other, so a reader in between can see new affixes alongside old rarities.
        clientAffixes = List.copyOf(affixes);
        clientRarities = List.copyOf(rarities);
    }
}
