/*
 * Pressing the open key through the launcher must open the editor on both sides: as the player's
 * EditorMenu and as the client's EditorScreen.
 */
package com.belrozo.itemeditor.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrozo.itemeditor.HostSession;
import com.belrozo.itemeditor.menu.EditorMenu;

import org.junit.jupiter.api.Test;

class ClientSetupTest extends HostSession {

    @Test
    void openKeyAsksTheServerToOpenTheEditor() {
        play("key key.itemeditor.open");
        assertTrue(player().f_36096_ instanceof EditorMenu);
        assertTrue(client().f_91080_ instanceof EditorScreen);
    }
}
