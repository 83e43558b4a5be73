/*
 * Keeps item templates as text files in a config subdirectory and serves them by display name.
 * save serialises a stack together with its name and a data version, after first deleting any file
 * whose stored Name matches; list, get and delete each scan and parse every .snbt file, so lookups
 * go by the Name inside a file, not by its file name. Files that fail to parse or hold an empty
 * item are logged and skipped.
 */
package com.belrozo.itemeditor.server;

import com.belrozo.itemeditor.ItemEditor;
import com.belrozo.itemeditor.data.TemplateEntry;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.SharedConstants;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Item templates, stored one per {@code .snbt} file under {@code config/itemeditor/templates}.
 *
 * <p>Each file holds the template's display name, the game's data version at save time and the
 * item as vanilla saves it. Unreadable files are skipped.
 */
public final class TemplateStore
{
	/**
	 * Only the first 500 .snbt files in the directory listing are read by list, and therefore by
	 * get.
	 */
	public static final int MAX_TEMPLATES = 500;
	public static final int MAX_NAME = 40;

	private TemplateStore()
	{
	}

	private static Path dir()
	{
		return FMLPaths.CONFIGDIR.get().resolve("itemeditor").resolve("templates");
	}

	/**
	 * Turns a display name into a basename that cannot escape the directory. The hash suffix keeps
	 * apart names that sanitise to the same text.
	 */
	private static String fileName(String name)
	{
		// Runs of other characters collapse to one underscore and the result is cut to 32
		// characters, e.g. "Fire Sword!" becomes "fire_sword_" before the hash suffix.
		String base = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_-]+", "_");
		if (base.length() > 32) {
			base = base.substring(0, 32);
		}
		return base + "-" + Integer.toHexString(name.hashCode()) + ".snbt";
	}

	/**
	 * Everything on disk, in name order. Unreadable files are skipped, never fatal: a library with one
	 * bad entry must still open.
	 */
	public static List<TemplateEntry> list()
	{
		List<TemplateEntry> out = new ArrayList<>();
		Path dir = dir();
		if (!Files.isDirectory(dir)) {
			return out;
		}
		try (Stream<Path> files = Files.list(dir)) {
			for (Path p : files.filter(f -> f.toString().endsWith(".snbt")).limit(MAX_TEMPLATES).toList()) {
				TemplateEntry e = read(p);
				if (e != null) {
					out.add(e);
				}
			}
		} catch (IOException e) {
			ItemEditor.LOGGER.warn("[ItemEditor] Could not list templates: {}", e.toString());
		}
		// Sorting ignores case and runs after reading, so the 500-file limit is applied in listing
		// order, not name order.
		out.sort(Comparator.comparing(t -> t.name().toLowerCase(Locale.ROOT)));
		return out;
	}

	@Nullable
	private static TemplateEntry read(Path p)
	{
		try {
			CompoundTag root = TagParser.m_129359_(Files.readString(p, StandardCharsets.UTF_8));
			ItemStack stack = ItemStack.m_41712_(root.m_128469_("Item"));
			if (stack.m_41619_()) {
				return null;
			}
			// A file without a Name tag falls back to its own file name, extension included.
			String name = root.m_128441_("Name") ? root.m_128461_("Name") : p.getFileName().toString();
			return new TemplateEntry(name, stack);
		} catch (Exception e) {
			ItemEditor.LOGGER.warn("[ItemEditor] Skipping template {}: {}", p.getFileName(), e.toString());
			return null;
		}
	}

	/** A copy of the item template {@code name} stands for, or {@code null} if there is none. */
	@Nullable
	public static ItemStack get(String name)
	{
		// Each lookup re-reads the whole directory, and the first entry in sorted order with an
		// exactly equal name wins.
		for (TemplateEntry e : list()) {
			if (e.name().equals(name)) {
				return e.stack().m_41777_();
			}
		}
		return null;
	}

	/**
	 * Writes {@code stack} out under {@code name}, overwriting by name.
	 *
	 * @return false when the write failed; the failure is logged here
	 */
	public static boolean save(String name, ItemStack stack)
	{
		CompoundTag root = new CompoundTag();
		root.m_128359_("Name", name);
		root.m_128405_("DataVersion", SharedConstants.m_183709_().m_183476_().m_193006_());
		// The whole stack as vanilla saves it.
		root.m_128365_("Item", stack.m_41739_(new CompoundTag()));
		try {
			Files.createDirectories(dir());
			// Remove any earlier file stored under this name.
			delete(name);
			Files.writeString(dir().resolve(fileName(name)), root.toString(), StandardCharsets.UTF_8);
			return true;
		} catch (IOException e) {
			ItemEditor.LOGGER.warn("[ItemEditor] Could not save template {}: {}", name, e.toString());
			return false;
		}
	}

	/** @return true if something was removed */
	public static boolean delete(String name)
	{
		Path dir = dir();
		if (!Files.isDirectory(dir)) {
			return false;
		}
		boolean any = false;
		try (Stream<Path> files = Files.list(dir)) {
			for (Path p : files.filter(f -> f.toString().endsWith(".snbt")).toList()) {
				TemplateEntry e = read(p);
				// Every file whose stored Name matches is deleted, not just the first, while
				// unreadable files are left in place.
				if (e != null && e.name().equals(name)) {
					Files.deleteIfExists(p);
					any = true;
				}
			}
		} catch (IOException e) {
			ItemEditor.LOGGER.warn("[ItemEditor] Could not delete template {}: {}", name, e.toString());
		}
		return any;
	}

}
