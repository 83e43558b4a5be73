/*
 * Checks that loading the mod registers the open key and that a config reload rewrites a deleted
 * common config with its default switches.
 */
package com.belrozo.itemeditor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrozo.itemeditor.client.ClientSetup;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.ModLoader;

class ItemEditorTest extends HostSession {

    @Test
    void loadRegistersTheOpenKeyAndWritesTheDefaultConfig() throws Exception {
        assertTrue(ModLoader.KEY_MAPPINGS.contains(ClientSetup.OPEN_KEY));
        Path file = Path.of("config/itemeditor-common.toml");
        // The per-test setup has already written this file, so it is deleted first to show that
        // the reload recreates it.
        Files.delete(file);
        ModLoader.reloadConfigs();
        String toml = Files.readString(file);
        assertTrue(toml.contains("enabled = true") && toml.contains("creative_only = false"), toml);
    }
}
