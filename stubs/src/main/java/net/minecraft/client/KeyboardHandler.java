/* Stand-in for Minecraft's KeyboardHandler: the system clipboard, echoed on stdout. */
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    /** setClipboard */
    public void m_90911_(String text) {
        clipboard = text;
        System.out.println("[clipboard] " + text);
    }

    /** getClipboard */
    public String m_90876_() { return clipboard; }
}
