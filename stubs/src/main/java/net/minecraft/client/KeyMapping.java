/* Stand-in for Minecraft's KeyMapping: a named key with a count of pending clicks. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private final String name;
    private final IKeyConflictContext context;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Key key, String category) {
        this.name = name;
        this.context = context;
    }

    /** consumeClick: true once per pending click. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** getName */
    public String m_90860_() { return name; }

    public IKeyConflictContext getKeyConflictContext() { return context; }

    /** Stand-in: the player presses the key once (as KeyMapping.click does for the bound key). */
    public void click() { clickCount++; }
}
