/*
 * Test helper: loads the mod once through the stand-in host, then gives each test a fresh server,
 * a joined player ("Dev", op 4, creative, holding an iron sword) and a clean config folder, and
 * plays launcher input lines while recording what the player sees.
 */
package com.belrozo.itemeditor;

import com.belrozo.itemeditor.menu.EditorMenu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.Host;
import standin.Launcher;
import standin.ModLoader;

public abstract class HostSession {
    private static boolean loaded;
    private static final PrintStream REAL_OUT = System.out;
    private final ByteArrayOutputStream seen = new ByteArrayOutputStream();

    @BeforeEach
    void startGame() {
        config("");
        deleteTree(Path.of("config/itemeditor"));
        if (!loaded) {
            ModLoader.load();
            loaded = true;
        } else {
            ModLoader.reloadConfigs();
        }
        System.setOut(new PrintStream(seen, true, StandardCharsets.UTF_8));
        Host.startServer();
        join(4, true);
    }

    @AfterEach
    void stopGame() {
        Host.stop();
        System.setOut(REAL_OUT);
        REAL_OUT.print(output());
    }

    /** Writes the editor section of the config file (toml lines) and lets the host reload it. */
    protected static void config(String editorLines) {
        try {
            Files.createDirectories(Path.of("config"));
            Files.writeString(Path.of("config/itemeditor-common.toml"), "[editor]\n" + editorLines + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (loaded) ModLoader.reloadConfigs();
    }

    /** Logs the current player out and joins a new one with the given op level and game mode. */
    protected void join(int opLevel, boolean creative) {
        if (Host.player != null) Host.logout();
        Host.join("Dev", opLevel, creative);
        Host.runUntilIdle();
    }

    protected void play(String... lines) {
        for (String line : lines) Launcher.play(line);
    }

    protected String output() {
        return seen.toString(StandardCharsets.UTF_8);
    }

    protected void clearOutput() {
        seen.reset();
    }

    protected static ServerPlayer player() {
        return Host.player;
    }

    /** The open editor menu. */
    protected static EditorMenu menu() {
        return (EditorMenu) player().f_36096_;
    }

    protected static Minecraft client() {
        return Minecraft.m_91087_();
    }

    protected static void deleteTree(Path root) {
        if (!Files.exists(root)) return;
        try (Stream<Path> files = Files.walk(root)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
