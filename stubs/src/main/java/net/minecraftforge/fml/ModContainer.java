/* Stand-in for Forge's ModContainer: one loaded mod, its info, mod event bus and configs. */
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.forgespi.language.IModInfo;
import org.apache.maven.artifact.versioning.ArtifactVersion;

public class ModContainer {
    private final IModInfo info;
    @Nullable
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    /** Stand-in only: a container from the mod's id, display name and version; the bus is null for host mods. */
    public ModContainer(String modId, String displayName, String version, @Nullable IEventBus eventBus) {
        ArtifactVersion v = new ArtifactVersion(version);
        this.info = new IModInfo() {
            @Override
            public String getModId() {
                return modId;
            }

            @Override
            public String getDisplayName() {
                return displayName;
            }

            @Override
            public ArtifactVersion getVersion() {
                return v;
            }
        };
        this.eventBus = eventBus;
    }

    public String getModId() {
        return info.getModId();
    }

    public IModInfo getModInfo() {
        return info;
    }

    @Nullable
    public IEventBus getEventBus() {
        return eventBus;
    }

    public void addConfig(ModConfig config) {
        configs.add(config);
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
