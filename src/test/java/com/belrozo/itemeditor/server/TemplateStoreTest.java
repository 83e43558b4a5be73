/*
 * Drives TemplateStore save, list, get and delete, then checks the .snbt files they leave in
 * config/itemeditor/templates, or plants hand-written files there to see how they are read. The
 * counts and exact file sets assume the folder starts each test empty.
 */
package com.belrozo.itemeditor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrozo.itemeditor.HostSession;
import com.belrozo.itemeditor.data.TemplateEntry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class TemplateStoreTest extends HostSession {
    private static final Path DIR = Path.of("config/itemeditor/templates");

    /**
     * Sorted so get(0) and the comparisons are stable; File.list gives null when the folder is
     * missing, so this is only called after a save.
     */
    private static List<String> files() {
        String[] names = DIR.toFile().list();
        Arrays.sort(names);
        return List.of(names);
    }

    private static List<String> names() {
        return TemplateStore.list().stream().map(TemplateEntry::name).toList();
    }

    /**
     * Integer.toHexString of String.hashCode, unsigned and unpadded, plus the extension: for "a"
     * (hash 97) it gives "61.snbt".
     */
    private static String hex(String name) {
        return Integer.toHexString(name.hashCode()) + ".snbt";
    }

    private static ItemStack sword() {
        return player().m_150109_().m_8020_(0).m_41777_();
    }

    @Test
    void fileNamesStayInTheFolderAndKeepLookalikeNamesApart() {
        TemplateStore.save("Fire Sword!", sword());
        TemplateStore.save("../A b", sword());
        TemplateStore.save("_a_b", sword());
        TemplateStore.save("x".repeat(40), sword());
        // 'Fire Sword!' becomes fire_sword_, while '../A b' and '_a_b' both become _a_b, so only
        // the hash of the full name keeps them apart; the forty x's are cut to 32.
        assertEquals(Set.of("_a_b-" + hex("../A b"), "_a_b-" + hex("_a_b"), "fire_sword_-" + hex("Fire Sword!"),
                "x".repeat(32) + "-" + hex("x".repeat(40))), Set.copyOf(files()));
        // This order is the names compared without case: '.' before '_' before 'f' before 'x'.
        assertEquals(List.of("../A b", "_a_b", "Fire Sword!", "x".repeat(40)), names());
    }

    @Test
    void savingANameAgainReplacesItsFile() throws Exception {
        ItemStack named = sword();
        // quotes and backslashes in a string tag survive the file round trip
        CompoundTag display = new CompoundTag();
        named.m_41784_().m_128365_("display", display);
        display.m_128359_("Name", "{\"text\":\"a \\\"q\\\" \\\\ 'b'\"}");
        TemplateStore.save("Blade", sword());
        // an older file under another file name but holding the same Name goes too
        Files.writeString(DIR.resolve("old.snbt"), "{Name:\"Blade\",Item:{id:\"minecraft:stick\",Count:1b}}");
        TemplateStore.save("Blade", named);
        // One file is left: the second save of Blade replaced the first and removed old.snbt too.
        assertEquals(1, files().size());
        assertEquals(named.m_41783_(), TemplateStore.get("Blade").m_41783_());
        CompoundTag root = TagParser.m_129359_(Files.readString(DIR.resolve(files().get(0))));
        assertEquals("Blade", root.m_128461_("Name"));
        assertTrue(TemplateStore.delete("Blade"));
        assertNull(TemplateStore.get("Blade"));
    }

    @Test
    void unreadableFilesAreSkippedAndKept() throws IOException {
        TemplateStore.save("good", sword());
        Files.writeString(DIR.resolve("broken.snbt"), "{Name:\"bad\",Item:{id:\"minecraft:stick\"");
        Files.writeString(DIR.resolve("air.snbt"), "{Name:\"air\",Item:{id:\"minecraft:air\",Count:1b}}");
        Files.writeString(DIR.resolve("Nameless.snbt"), "{Item:{id:\"minecraft:stick\",Count:3b}}");
        Files.writeString(DIR.resolve("notes.txt"), "{Name:\"txt\",Item:{id:\"minecraft:stick\",Count:1b}}");
        // The cut-off file, the air item and notes.txt are left out; the file without a Name is
        // listed under its file name.
        assertEquals(List.of("good", "Nameless.snbt"), names());
        assertEquals(3, TemplateStore.get("Nameless.snbt").m_41613_());
        // A name that only an unreadable file holds does not remove that file.
        TemplateStore.delete("bad");
        assertTrue(Files.exists(DIR.resolve("broken.snbt")));
    }
}
