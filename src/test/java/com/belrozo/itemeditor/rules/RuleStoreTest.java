/*
 * Checks RuleStore against rules.json under config/itemeditor. It covers reading a hand-written
 * file, filling in defaults for missing fields, ending with no rules when the file does not parse,
 * and toggling or deleting every rule that shares a target. The write and rule helpers build the
 * file. targets renders each rule as its target, plus " off" when disabled, so order and state can
 * be compared in one list.
 */
package com.belrozo.itemeditor.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrozo.itemeditor.HostSession;
import com.belrozo.itemeditor.data.ModifierRow;
import com.belrozo.itemeditor.data.Op;
import com.belrozo.itemeditor.data.Rule;
import com.belrozo.itemeditor.data.SlotKind;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class RuleStoreTest extends HostSession {

    private static String rule(String target, String modifier) {
        // Builds one rule with a single armor row of amount 2. The modifier text is pasted in
        // after the amount, so it must be empty or start with a comma.
        return "{\"target\":\"" + target + "\",\"modifiers\":[{\"attribute\":\"minecraft:generic.armor\",\"amount\":2"
                + modifier + "}]}";
    }

    private static void write(String... rules) throws IOException {
        Files.createDirectories(Path.of("config/itemeditor"));
        Files.writeString(Path.of("config/itemeditor/rules.json"), "{\"rules\":[" + String.join(",", rules) + "]}");
    }

    private static List<String> targets(List<Rule> rules) {
        return rules.stream().map(r -> r.target() + (r.enabled() ? "" : " off")).toList();
    }

    @Test
    void reloadReadsTheHandEditedFileSkipsABrokenRuleAndSyncsTheClient() throws IOException {
        // The bow rule's operation is not a known value, so only that rule is skipped and the
        // sword rule still loads.
        write(rule("minecraft:iron_sword", ""), rule("minecraft:bow", ",\"operation\":\"sideways\""));
        play("/itemeditor hand", "/itemeditor reload");
        assertTrue(output().contains("[chat] Reloaded 1 item-type rules."), output());
        // After the reload, the client list holds the same rule, so the reload was passed on to
        // the player's client.
        assertEquals(List.of("minecraft:iron_sword"), targets(Rules.client()));
    }

    @Test
    void loadFillsInDefaultsAndABrokenFileLeavesNoRules() throws IOException {
        write(rule("minecraft:iron_sword", ",\"operation\":\"addition\""));
        RuleStore.load();
        Rule rule = Rules.server().get(0);
        ModifierRow row = rule.modifiers().get(0);
        assertTrue(rule.enabled());
        assertFalse(rule.replace());
        // Fields missing from the file take these defaults: enabled, not replace, ADD, ANY slot,
        // and the name itemeditor_rule.
        assertEquals(List.of(Op.ADD, SlotKind.ANY, "itemeditor_rule"), List.of(row.op, row.slot, row.name));
        RuleStore.load();
        // The file holds no UUID, yet a second load gives the same one, so the UUID is derived the
        // same way on every load.
        assertEquals(row.uuid, Rules.server().get(0).modifiers().get(0).uuid);
        Files.writeString(Path.of("config/itemeditor/rules.json"), "{\"rules\":");
        RuleStore.load();
        // A truncated file clears the list; the last good rules are not kept.
        assertEquals(List.of(), Rules.server());
    }

    @Test
    void toggleAndDeleteActOnEveryRuleWithTheTarget() throws IOException {
        write(rule("minecraft:iron_sword", ""), rule("minecraft:bow", ""), rule("minecraft:iron_sword", ""));
        RuleStore.load();
        // toggle returns true when at least one rule matched. Both iron_sword rules flip, and the
        // bow rule between them does not.
        assertTrue(RuleStore.toggle("minecraft:iron_sword"));
        assertFalse(RuleStore.toggle("minecraft:stick"));
        assertEquals(List.of("minecraft:iron_sword off", "minecraft:bow", "minecraft:iron_sword off"), targets(Rules.server()));
        assertTrue(RuleStore.delete("minecraft:iron_sword"));
        // The second delete finds nothing and returns false.
        assertFalse(RuleStore.delete("minecraft:iron_sword"));
        RuleStore.load();
        // Loading again from disk shows that the delete was written to the file.
        assertEquals(List.of("minecraft:bow"), targets(Rules.server()));
    }
}
