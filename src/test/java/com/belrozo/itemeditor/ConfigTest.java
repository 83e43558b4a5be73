/*
 * Checks the log_edits switch: with it on, one apply and one rule toggle each write a line tagged
 * [ItemEditor] to standard error, and with it off neither writes one.
 */
package com.belrozo.itemeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belrozo.itemeditor.adapter.NbtAdapter;
import com.belrozo.itemeditor.menu.EditorMenu;
import com.belrozo.itemeditor.net.RuleActionPacket;
import com.belrozo.itemeditor.server.EditorService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ConfigTest extends HostSession {

    @Test
    void logEditsWritesOneLinePerApplyAndRuleActionOnlyWhenOn() {
        play("/itemeditor hand");
        for (boolean on : new boolean[] { true, false }) {
            config("log_edits = " + on);
            PrintStream err = System.err;
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            // Standard error is swapped for a buffer only around the two calls and restored in
            // finally, so a failing call cannot leave the capture in place.
            System.setErr(new PrintStream(log, true));
            try {
                EditorMenu menu = menu();
                EditorService.apply(player(), NbtAdapter.INSTANCE.read(menu.getEditorItem()));
                EditorService.rule(player(), new RuleActionPacket(RuleActionPacket.Action.TOGGLE, "minecraft:bow", null));
            } finally {
                System.setErr(err);
            }
            // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
            // tags: 2 when on, 0 when off.
            assertEquals(on ? 2 : 0, log.toString().split("\\[ItemEditor\\]", -1).length - 1, log.toString());
        }
    }
}
