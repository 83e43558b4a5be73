/* Stand-in for Minecraft's Language: English strings merged from every assets/<namespace>/lang/en_us.json on the class path. */
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;

import com.mojang.logging.LogUtils;

public final class Language {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Vanilla turns %d, %f, %1$d ... into %s when it loads a language file. */
    private static final Pattern UNSUPPORTED_FORMAT = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    /**
     * Vanilla's Language.inject can swap the active language; here the instance is built once from
     * the class path and is never replaced.
     */
    private static volatile Language instance;
    private final Map<String, String> storage;

    private Language(Map<String, String> storage) {
        this.storage = storage;
    }

    /** getInstance: loaded from the class path on first use. */
    public static Language m_128107_() {
        if (instance == null) {
            synchronized (Language.class) {
                if (instance == null) instance = new Language(load());
            }
        }
        return instance;
    }

    /** getOrDefault(key): the key itself when there is no translation. */
    public String m_6834_(String key) {
        return m_118919_(key, key);
    }

    /** getOrDefault(key, fallback) */
    public String m_118919_(String key, String fallback) {
        return storage.getOrDefault(key, fallback);
    }

    /** has */
    public boolean m_6722_(String key) {
        return storage.containsKey(key);
    }

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        ClassLoader cl = Language.class.getClassLoader();
        try {
            for (Enumeration<URL> roots = cl.getResources("assets"); roots.hasMoreElements(); ) {
                URL root = roots.nextElement();
                // Only directory roots are read, so lang files inside jars are skipped; vanilla's
                // default loads just the game's own en_us.json, and the client then swaps in
                // resource-pack languages.
                if ("file".equals(root.getProtocol())) {
                    try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(Path.of(root.toURI()))) {
                        for (Path ns : namespaces) {
                            Path file = ns.resolve("lang/en_us.json");
                            if (!Files.isRegularFile(file)) continue;
                            try (InputStream in = Files.newInputStream(file)) {
                                read(in, map, file.toString());
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            LOGGER.error("Couldn't read language files", e);
        }
        return map;
    }

    private static void read(InputStream in, Map<String, String> map, String name) {
        try {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet())
                map.put(e.getKey(), UNSUPPORTED_FORMAT.matcher(e.getValue().getAsString()).replaceAll("%$1s"));
        } catch (RuntimeException e) {
            LOGGER.error("Couldn't read strings from {}", name, e);
        }
    }
}
