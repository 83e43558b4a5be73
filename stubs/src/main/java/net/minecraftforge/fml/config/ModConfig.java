/* Stand-in for Forge's ModConfig: one config spec of a mod, with its file name. */
package net.minecraftforge.fml.config;

import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final ForgeConfigSpec spec;
    private final String fileName;

    /**
     * Keeps only the spec and the file name; Forge's constructor also registers the config with
     * its tracker.
     */
    public ModConfig(Type type, ForgeConfigSpec spec, ModContainer container) {
        this.spec = spec;
        this.fileName = String.format(Locale.ROOT, "%s-%s.toml", container.getModId(), type.extension());
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }
}
