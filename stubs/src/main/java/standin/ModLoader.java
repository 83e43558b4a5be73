/*
 * Host glue standing in for Forge's mod loader: finds the mod by META-INF/mods.toml, constructs
 * its @Mod class, then runs Forge's loading stages on its mod bus.
 */
package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModLoader");
    private static final String MOD_DESCRIPTOR = "Lnet/minecraftforge/fml/common/Mod;";

    /** Key mappings registered through RegisterKeyMappingsEvent; the client's key settings read them. */
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static final List<ModContainer> LOADED = new ArrayList<>();

    private record Found(String modId, String displayName, String version, URL toml, List<UnmodifiableConfig> dependencies) {
    }

    private ModLoader() {
    }

    public static void load() {
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<Found> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) found.addAll(readModsToml(url));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (found.isEmpty()) throw new IllegalStateException("No mod found: no META-INF/mods.toml on the class path");

        List<ModContainer> containers = new ArrayList<>();
        List<Class<?>> modClasses = new ArrayList<>();
        for (Found f : found) {
            Class<?> modClass = findModClass(f, loader);
            modClasses.add(modClass);
            ModContainer container = new ModContainer(f.modId(), f.displayName(), f.version(), new EventBus());
            ModList.get().add(container);
            containers.add(container);
        }
        for (Found f : found) checkDependencies(f);

        // Construction, then each stage for every mod in turn, in Forge's order.
        for (int i = 0; i < found.size(); i++) {
            ModContainer c = containers.get(i);
            LOGGER.info("Loading mod {} {}", c.getModId(), c.getModInfo().getVersion());
            ModLoadingContext.get().setActiveContainer(c);
            construct(modClasses.get(i));
        }
        stage(containers, c -> c.getEventBus().post(new RegisterEvent()));
        // Every config, whatever its type, is read from the game's config folder here at load
        // time; Forge instead keeps server configs per world and loads them when a server starts.
        stage(containers, c -> c.getConfigs().forEach(ModLoader::loadConfig));
        stage(containers, c -> {
            FMLCommonSetupEvent event = new FMLCommonSetupEvent();
            c.getEventBus().post(event);
            event.runEnqueuedWork();
        });
        stage(containers, c -> {
            FMLClientSetupEvent event = new FMLClientSetupEvent();
            c.getEventBus().post(event);
            event.runEnqueuedWork();
        });
        stage(containers, c -> c.getEventBus().post(new RegisterKeyMappingsEvent(KEY_MAPPINGS)));
        ModLoadingContext.get().setActiveContainer(null);
        LOADED.addAll(containers);
        for (ModContainer c : containers) {
            LOGGER.info("Loaded mod {} ({}) {}", c.getModId(), c.getModInfo().getDisplayName(), c.getModInfo().getVersion());
        }
    }

    /** Re-reads every loaded mod's config files, as Forge does when it sees a config file change. */
    public static void reloadConfigs() {
        for (ModContainer c : LOADED) c.getConfigs().forEach(ModLoader::loadConfig);
    }

    private static List<Found> readModsToml(URL url) throws IOException {
        CommentedConfig toml;
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            toml = new TomlParser().parse(r);
        }
        String modLoader = toml.get("modLoader");
        if (!"javafml".equals(modLoader)) throw new IllegalStateException(url + ": modLoader must be javafml, is " + modLoader);
        if (!(toml.get("loaderVersion") instanceof String)) throw new IllegalStateException(url + ": loaderVersion is missing");
        List<Found> found = new ArrayList<>();
        List<UnmodifiableConfig> mods = toml.getOrElse("mods", List.of());
        for (UnmodifiableConfig mod : mods) {
            String modId = mod.get("modId");
            if (modId == null) throw new IllegalStateException(url + ": a [[mods]] entry has no modId");
            List<UnmodifiableConfig> deps = toml.getOrElse(List.of("dependencies", modId), List.of());
            found.add(new Found(modId, mod.getOrElse("displayName", modId), mod.getOrElse("version", "1"), url, deps));
        }
        return found;
    }

    /** A mandatory dependency must be loaded; version ranges are not checked by the stand-in. */
    private static void checkDependencies(Found f) {
        for (UnmodifiableConfig dep : f.dependencies()) {
            String id = dep.get("modId");
            boolean mandatory = dep.getOrElse("mandatory", "required".equals(dep.getOrElse("type", "required")));
            if (mandatory && !ModList.get().isLoaded(id)) {
                throw new IllegalStateException("Mod " + f.modId() + " requires " + id + " " + dep.getOrElse("versionRange", "") + ", which is not installed");
            }
        }
    }

    /** Scans the class-path root that holds the mods.toml for the class annotated @Mod(modId). */
    private static Class<?> findModClass(Found f, ClassLoader loader) {
        List<String> candidates = new ArrayList<>();
        try {
            Path root = Paths.get(f.toml().toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    if (mentionsMod(Files.readAllBytes(p))) candidates.add(root.relativize(p).toString().replace('\\', '/'));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        for (String file : candidates) {
            String name = file.substring(0, file.length() - ".class".length()).replace('/', '.');
            try {
                Class<?> cls = Class.forName(name, false, loader);
                Mod mod = cls.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(f.modId())) return cls;
            } catch (ClassNotFoundException | LinkageError e) {
                LOGGER.debug("Skipping {}: {}", name, e.toString());
            }
        }
        throw new IllegalStateException("No class annotated @Mod(\"" + f.modId() + "\") next to " + f.toml());
    }

    private static boolean mentionsMod(byte[] classFile) {
        return new String(classFile, StandardCharsets.ISO_8859_1).contains(MOD_DESCRIPTOR);
    }

    private static void construct(Class<?> modClass) {
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to create mod instance " + modClass.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to create mod instance " + modClass.getName(), e);
        }
    }

    private static void stage(List<ModContainer> containers, Consumer<ModContainer> action) {
        for (ModContainer c : containers) {
            ModLoadingContext.get().setActiveContainer(c);
            action.accept(c);
        }
    }

    /**
     * Reads <game dir>/config/<file> as Forge's config tracker does: a missing file is created,
     * an unparsable one is moved aside to .bak, and an incorrect one is corrected and written.
     */
    private static void loadConfig(ModConfig config) {
        Path file = FMLPaths.CONFIGDIR.get().resolve(config.getFileName());
        try {
            Files.createDirectories(file.getParent());
            if (!Files.exists(file)) LOGGER.info("Writing default config file {}", file);
            CommentedFileConfig data = openConfig(file);
            try {
                data.load();
            } catch (ParsingException e) {
                LOGGER.warn("Config file {} could not be read ({}); moving it to .bak and recreating it", file, e.getMessage());
                data.close();
                Files.move(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
                data = openConfig(file);
                data.load();
            }
            if (!config.getSpec().isCorrect(data)) {
                if (Files.size(file) > 0) LOGGER.warn("Configuration file {} is not correct. Correcting", file);
                config.getSpec().correct(data);
                data.save();
            }
            // Unlike Forge, which posts a config event to the mod's bus when a config is loaded or
            // reloaded, no event is posted here.
            config.getSpec().acceptConfig(data);
            data.close();
            LOGGER.debug("Loaded config file {}", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static CommentedFileConfig openConfig(Path file) {
        com.electronwill.nightconfig.core.Config.setInsertionOrderPreserved(true); // sections keep the file's order
        return CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder()
                .onFileNotFound(FileNotFoundAction.CREATE_EMPTY).build();
    }
}
