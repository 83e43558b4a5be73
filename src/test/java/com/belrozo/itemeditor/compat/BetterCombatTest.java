/*
 * Checks BetterCombat's helpers for the weapon_attributes JSON string. read splits it into a
 * parent and an attack range, build puts it together from those two fields and an item id, and
 * valid accepts only a JSON object that parses and stays short.
 */
package com.belrozo.itemeditor.compat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BetterCombatTest {

    @Test
    void readKeepsWhatItCouldParse() {
        // read returns {parent, attack_range} as strings. An attributes value that is not an
        // object leaves the range "", and a root that is not an object, or null, gives two empty
        // strings.
        assertArrayEquals(new String[] {"bettercombat:claymore", "4.5"},
                BetterCombat.read("{\"parent\":\"bettercombat:claymore\",\"attributes\":{\"attack_range\":4.5}}"));
        assertArrayEquals(new String[] {"x", ""}, BetterCombat.read("{\"parent\":\"x\",\"attributes\":5}"));
        assertArrayEquals(new String[] {"", ""}, BetterCombat.read("[1]"));
        assertArrayEquals(new String[] {"", ""}, BetterCombat.read(null));
    }

    @Test
    void buildFallsBackToTheItemIdAndDropsABadRange() {
        // With both fields blank there is nothing to write, so build returns null. A blank parent
        // with a range falls back to the item id.
        assertNull(BetterCombat.build(" ", "", "minecraft:iron_sword"));
        assertEquals("{\"parent\":\"minecraft:iron_sword\",\"attributes\":{\"attack_range\":3.5}}",
                BetterCombat.build("", "3.5", "minecraft:iron_sword"));
        // The parent is trimmed, and a range that is not a number is dropped along with the whole
        // attributes object.
        assertEquals("{\"parent\":\"x\"}", BetterCombat.build(" x ", "abc", "minecraft:iron_sword"));
    }

    @Test
    void validWantsASmallJsonObject() {
        assertTrue(BetterCombat.valid("{\"parent\":\"x\"}"));
        assertFalse(BetterCombat.valid("[1]"));
        assertFalse(BetterCombat.valid("{"));
        // This object parses, but a 2048-character value makes it too long to be valid.
        assertFalse(BetterCombat.valid("{\"p\":\"" + "a".repeat(2048) + "\"}"));
    }
}
