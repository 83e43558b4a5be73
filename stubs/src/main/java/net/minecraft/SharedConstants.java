/* Stand-in for Minecraft's SharedConstants: the running game version (1.20.1, data version 3465). */
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

public final class SharedConstants {
    private static final DataVersion DATA_VERSION = new DataVersion(3465);
    private static final WorldVersion CURRENT = () -> DATA_VERSION;

    private SharedConstants() {
    }

    /** getCurrentVersion */
    public static WorldVersion m_183709_() {
        return CURRENT;
    }
}
