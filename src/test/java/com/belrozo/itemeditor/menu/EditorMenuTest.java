/*
 * Checks moving the item between the editor slot and the inventory with shift-clicks, and that
 * closing the menu gives the edited item back to the player's inventory.
 */
package com.belrozo.itemeditor.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrozo.itemeditor.HostSession;

import org.junit.jupiter.api.Test;

class EditorMenuTest extends HostSession {

    @Test
    void shiftClicksMoveTheItemAndClosingGivesItBack() {
        // Shift-clicking the editor slot sends the sword to inventory index 8.
        play("/itemeditor hand", "click 150 95 shift");
        EditorMenu menu = menu();
        assertTrue(menu.getEditorItem().m_41619_());
        assertEquals("Iron Sword", player().m_150109_().m_8020_(8).m_41786_().getString());
        play("click 260 300 shift");
        assertEquals("Iron Sword", menu.getEditorItem().m_41786_().getString());
        // Escape closes the menu. The sword that was back in the editor slot lands at inventory
        // index 0, and the menu's editor stack is left empty.
        play("press esc");
        assertTrue(player().f_36096_ != menu && menu.getEditorItem().m_41619_());
        assertEquals("Iron Sword", player().m_150109_().m_8020_(0).m_41786_().getString());
    }
}
