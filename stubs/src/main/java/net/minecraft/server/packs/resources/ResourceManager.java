/*
 * Stand-in for Minecraft's server ResourceManager: the data packs are the class path roots, and
 * only the namespaces of loaded mods (ModList) are served.
 */
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;

public class ResourceManager {
    private final ClassLoader loader;

    /** Stand-in only: a manager over the class path of this class's loader. */
    public ResourceManager() {
        this.loader = ResourceManager.class.getClassLoader();
    }

    /**
     * listResources: every file under data/<ns>/<folder>/ (recursively) whose id
     * "<ns>:<folder>/<rest>" passes the filter; sorted as vanilla's ResourceLocation order.
     */
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>(
                Comparator.comparing(ResourceLocation::m_135815_).thenComparing(ResourceLocation::m_135827_));
        try {
            Enumeration<URL> roots = loader.getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) scanDir(Paths.get(root.toURI()), folder, filter, found);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private void scanDir(Path data, String folder, Predicate<ResourceLocation> filter, Map<ResourceLocation, Resource> found) throws IOException {
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path nsDir : (Iterable<Path>) namespaces::iterator) {
                Path base = nsDir.resolve(folder);
                if (!Files.isDirectory(base)) continue;
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                        String rest = data.relativize(file).toString().replace('\\', '/');
                        add(rest, folder, filter, found);
                    }
                }
            }
        }
    }

    /** rest is "<ns>/<folder>/<more>" relative to data/. */
    private void add(String rest, String folder, Predicate<ResourceLocation> filter, Map<ResourceLocation, Resource> found) {
        int slash = rest.indexOf('/');
        if (slash < 0) return;
        String ns = rest.substring(0, slash);
        String path = rest.substring(slash + 1);
        if (!path.startsWith(folder + "/") || !ModList.get().isLoaded(ns)) return;
        if (!ResourceLocation.m_135830_(ns + ":" + path)) return; // vanilla skips invalid ids
        ResourceLocation id = new ResourceLocation(ns, path);
        if (filter.test(id)) found.put(id, new Resource());
    }
}
