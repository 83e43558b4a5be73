/* Stand-in for Mojang's InputConstants: named input keys (only the unbound key is used). */
package com.mojang.blaze3d.platform;

public class InputConstants {

    /** The "not bound" key. */
    public static final Key f_84822_ = new Key("key.keyboard.unknown", -1);

    private InputConstants() {}

    /** A physical key: its translation name and GLFW code. */
    public record Key(String name, int value) {
        @Override
        public String toString() { return name; }
    }
}
