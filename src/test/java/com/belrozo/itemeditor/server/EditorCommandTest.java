/*
 * Checks the itemeditor command and the open key. The bare command opens the editor menu and
 * screen, and the hand form moves the held item into the editor slot. When use is refused, only
 * the first failed check is reported, in this order: disabled, permission, creative only.
 */
package com.belrozo.itemeditor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrozo.itemeditor.HostSession;
import com.belrozo.itemeditor.client.EditorScreen;
import com.belrozo.itemeditor.menu.EditorMenu;

import org.junit.jupiter.api.Test;

class EditorCommandTest extends HostSession {

    @Test
    void commandOpensTheEditorScreen() {
        play("/itemeditor", "screen");
        assertTrue(player().f_36096_ instanceof EditorMenu);
        assertTrue(client().f_91080_ instanceof EditorScreen);
        String seen = output();
        // The trailing space keeps "slot 36 " from matching a longer number such as slot 360.
        assertTrue(seen.contains("[screen] Item Editor") && seen.contains("v1.0.0") && seen.contains("slot 36 "), seen);
    }

    @Test
    void handMovesTheHeldSwordIntoTheEditorSlot() {
        play("/itemeditor hand");
        EditorMenu menu = menu();
        assertEquals("Iron Sword", menu.getEditorItem().m_41786_().getString());
        assertTrue(player().m_21205_().m_41619_());
    }

    @Test
    void canUseRefusesWithTheFirstFailingCheck() {
        // Both limits are set, but only the disabled message is expected, because that check comes
        // first.
        config("enabled = false\ncreative_only = true");
        join(0, false);
        play("key key.itemeditor.open");
        assertTrue(output().contains("[chat] The item editor is turned off on this server."), output());
        config("creative_only = true");
        play("key key.itemeditor.open");
        // With the editor turned on, the next failure is the permission level.
        assertTrue(output().contains("[chat] You need operator permission (level 2)"), output());
        join(4, false);
        play("/itemeditor hand");
        // After join(4, false), creative only is the check still failing.
        assertTrue(output().contains("[chat] The item editor can only be used in creative mode."), output());
        assertFalse(player().f_36096_ instanceof EditorMenu);
        // The held-stack check that held after a successful hand move fails here, so the item was
        // not taken.
        assertFalse(player().m_21205_().m_41619_());
    }
}
