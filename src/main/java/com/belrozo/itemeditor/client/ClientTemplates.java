/*
 * Keeps the latest template list from the server in a static field that each accept replaces
 * wholesale and entries() reads, and tells an open EditorScreen so its browse view refreshes.
 */
package com.belrozo.itemeditor.client;

import com.belrozo.itemeditor.data.TemplateEntry;

import java.util.List;

import net.minecraft.client.Minecraft;

/** Client-side mirror of the server's saved templates. */
public final class ClientTemplates {

    private static List<TemplateEntry> entries = List.of();

    private ClientTemplates() {
    }

    public static List<TemplateEntry> entries() {
        return entries;
    }

    public static void accept(List<TemplateEntry> list) {
        // List.copyOf stores an immutable snapshot, so later changes to the caller's list do not
        // show here; it rejects null elements.
        entries = List.copyOf(list);
        // Refresh the browse view if the editor is open.
        if (Minecraft.m_91087_().f_91080_ instanceof EditorScreen screen) {
            screen.onTemplatesChanged();
        }
    }
}
