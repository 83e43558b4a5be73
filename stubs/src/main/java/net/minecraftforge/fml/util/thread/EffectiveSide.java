/* Stand-in for Forge's EffectiveSide: the logical side the current code runs on (the host sets it). */
package net.minecraftforge.fml.util.thread;

import net.minecraftforge.fml.LogicalSide;

public final class EffectiveSide {
    private static volatile LogicalSide side = LogicalSide.CLIENT;

    private EffectiveSide() {
    }

    public static LogicalSide get() {
        return side;
    }

    /** Stand-in only: the host switches to SERVER while server work runs, and back. */
    public static void set(LogicalSide newSide) {
        side = newSide;
    }
}
