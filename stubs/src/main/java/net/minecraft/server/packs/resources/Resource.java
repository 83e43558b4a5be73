/* Stand-in for Minecraft's Resource: one data file found on the class path. */
package net.minecraft.server.packs.resources;

public class Resource {
}
