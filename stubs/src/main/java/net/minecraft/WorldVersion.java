/* Stand-in for Minecraft's WorldVersion: what a game version reports about itself. */
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

public interface WorldVersion {
    /** getDataVersion */
    DataVersion m_183476_();
}
