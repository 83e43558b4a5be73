/*
 * Checks that Apotheosis ids are gathered from the server's resources. Affix and rarity files
 * become namespaced ids, returned in sorted order. When the resource manager finds nothing,
 * rarities fall back to Apotheosis.FALLBACK_RARITIES, while affixes and Curios slots come back as
 * empty lists.
 */
package com.belrozo.itemeditor.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/**
 * The mods tag lets JUnit tag filtering include or exclude this class as a group.
 */
@Tag("mods")
class ApotheosisTest {

    @Test
    void scansAffixAndRarityFilesIntoSortedIds() {
        MinecraftServer server = new MinecraftServer();
        // Ids keep the folder path below the namespace, as in armor/attribute/ironforged, and are
        // listed alphabetically.
        assertEquals(List.of("apotheosis:armor/attribute/ironforged", "apotheosis:durable",
                "apotheosis:heavy_weapon/attribute/murderous", "apotheosis:sword/attribute/violent"),
                Apotheosis.serverAffixes(server));
        assertEquals(List.of("apotheosis:common", "apotheosis:epic", "apotheosis:mythic", "apotheosis:rare",
                "apotheosis:uncommon"), Apotheosis.serverRarities(server));
    }

    @Test
    void noRarityFilesFallBackToTheFixedListButAffixesStayEmpty() {
        // The overrides return an empty map for every folder and filter, so each scan sees no
        // files.
        MinecraftServer empty = new MinecraftServer() {
            @Override
            public ResourceManager m_177941_() {
                return new ResourceManager() {
                    @Override
                    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> f) {
                        return Map.of();
                    }
                };
            }
        };
        assertEquals(Apotheosis.FALLBACK_RARITIES, Apotheosis.serverRarities(empty));
        assertEquals(List.of(), Apotheosis.serverAffixes(empty));
        assertEquals(List.of(), Curios.serverSlots(empty));
    }
}
