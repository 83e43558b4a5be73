/*
 * Receives editor, template and rule requests from clients and turns them into item, template-file
 * or rule-store changes. Each public entry point calls canUse first and returns at once if it
 * fails. apply reads the item already in the open EditorMenu through NbtAdapter, passes each part
 * of the client's edit through a cleaner that compares it with that existing item, rolls any
 * ranged modifiers, writes the result back into the menu and reports clamps and refusals in chat.
 * template and rule reuse cleanModifiers, roll and Refusals, then resend the template list to the
 * sender or the rule set to every player.
 */
package com.belrozo.itemeditor.server;

import com.belrozo.itemeditor.Config;
import com.belrozo.itemeditor.ItemEditor;
import com.belrozo.itemeditor.adapter.NbtAdapter;
import com.belrozo.itemeditor.compat.Apotheosis;
import com.belrozo.itemeditor.compat.BetterCombat;
import com.belrozo.itemeditor.compat.Curios;
import com.belrozo.itemeditor.data.ApothEdit;
import com.belrozo.itemeditor.data.EditedItem;
import com.belrozo.itemeditor.data.EnchantRow;
import com.belrozo.itemeditor.data.ModifierRow;
import com.belrozo.itemeditor.data.Rule;
import com.belrozo.itemeditor.menu.EditorMenu;
import com.belrozo.itemeditor.net.Network;
import com.belrozo.itemeditor.net.RuleActionPacket;
import com.belrozo.itemeditor.net.RulesSyncPacket;
import com.belrozo.itemeditor.net.TemplateActionPacket;
import com.belrozo.itemeditor.net.TemplateListPacket;
import com.belrozo.itemeditor.rules.RuleStore;
import com.belrozo.itemeditor.rules.Rules;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server-side handling of editor, template and rule requests.
 *
 * <p>Every entry point re-checks the sender's permission, and every value that came from the client
 * is validated again here before it is written to an item or stored.
 */
public final class EditorService
{
	/**
	 * Upper bound on the string length of the name and of each lore line; longer text is refused
	 * whole, never truncated.
	 */
	private static final int MAX_TEXT = 256;

	private EditorService()
	{
	}

	/** The kill switch + op + creative-only triple, checked by every entry point. */
	public static boolean canUse(ServerPlayer player)
	{
		// The checks run in a fixed order and stop at the first failure, so a player who fails
		// several of them sees only the first red message.
		if (!Config.ENABLED.get()) {
			player.m_5661_(Component
					.m_237115_("msg.itemeditor.disabled").m_130940_(ChatFormatting.RED), false);
			return false;
		}
		if (!player.m_20310_(2)) {
			player.m_5661_(Component
					.m_237115_("msg.itemeditor.no_permission").m_130940_(ChatFormatting.RED), false);
			return false;
		}
		if (Config.CREATIVE_ONLY.get() && !player.m_7500_()) {
			player.m_5661_(Component
					.m_237115_("msg.itemeditor.creative_only").m_130940_(ChatFormatting.RED), false);
			return false;
		}
		return true;
	}

	/** Opens the editor for a player, optionally lifting whatever they hold into the slot. */
	public static void open(ServerPlayer player, boolean takeHeldItem)
	{
		if (!canUse(player)) {
			return;
		}
		// The instanceof check below reads player.f_36096_ after openScreen, so the held item is
		// moved only when that field holds an EditorMenu.
		NetworkHooks.openScreen(player,
				new SimpleMenuProvider((id, inv, p) -> new EditorMenu(id, inv), Component.m_237115_("screen.itemeditor.title")));
		if (takeHeldItem && player.f_36096_ instanceof EditorMenu menu) {
			ItemStack held = player.m_21205_();
			if (!held.m_41619_()) {
				// A copy goes into the menu and the main hand is then set to the empty stack, so
				// the item moves rather than duplicates; an empty hand leaves both untouched.
				menu.setEditorItem(held.m_41777_());
				player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
				menu.m_38946_();
			}
		}
	}

	/** Validates and writes an edit onto the item the menu holds. */
	public static void apply(ServerPlayer player, EditedItem edit)
	{
		if (!canUse(player)) {
			return;
		}
		if (!(player.f_36096_ instanceof EditorMenu menu)) {
			return; // packet for a menu that is not open: ignore
		}
		ItemStack base = menu.getEditorItem();
		// With nothing in the slot the edit is dropped with a red message before any validation
		// runs.
		if (base.m_41619_()) {
			player.m_5661_(Component.m_237115_("msg.itemeditor.empty").m_130940_(ChatFormatting.RED), false);
			return;
		}
		// existing is the item's current state; the cleaners use it to keep rows the item already
		// carried even when they would now be refused.
		EditedItem existing = NbtAdapter.INSTANCE.read(base);
		// A one-element array lets cleanModifiers and cleanEnchants add to one shared clamp
		// counter that is reported after the write.
		int[] clamped = { 0 };
		Refusals refused = new Refusals();

		List<String> curioSlots = Curios.serverSlots(player.f_8924_);

		// cleanModifiers changes the incoming rows in place (clamps, swaps, default name, fresh
		// UUIDs) and returns the accepted ones in input order.
		List<ModifierRow> mods = cleanModifiers(edit.modifiers(), existing.modifiers(), clamped, refused);
		mods.removeIf(r -> {
			// Rows naming a Curios slot the server does not define are refused, unless the item already carried them.
			boolean bad = r.curio != null && !curioSlots.contains(r.curio)
					&& existing.modifiers().stream().noneMatch(r::sameValue);
			if (bad) {
				refused.add("Curios slot \"" + r.curio + "\" is not defined on this server"
						+ (curioSlots.isEmpty() ? " (the server found no Curios slots at all)" : ""));
			}
			return bad;
		});
		// Rolling runs after all filtering, so refused rows never take a random draw and every
		// surviving ranged row leaves with a fixed amount.
		int rolled = roll(mods, player.m_217043_());

		List<EnchantRow> enchants = cleanEnchants(edit.enchants(), existing.enchants(), clamped, refused);

		Component name = edit.name();
		if (name != null && name.getString().length() > MAX_TEXT) {
			name = null;
			refused.add("Name is longer than " + MAX_TEXT + " characters");
		}
		List<Component> lore = new ArrayList<>();
		for (Component line : edit.lore()) {
			if (line.getString().length() > MAX_TEXT) {
				refused.add("A lore line is longer than " + MAX_TEXT + " characters");
				continue;
			}
			lore.add(line);
		}
		int damage = edit.damage();
		// Damage is clamped only when base.m_41763_() holds, to 0..base.m_41776_() - 1: with 250
		// there, a request of 400 becomes 249 and -5 becomes 0; otherwise it passes through
		// unchanged.
		if (base.m_41763_()) {
			damage = Mth.m_14045_(damage, 0, Math.max(0, base.m_41776_() - 1));
		}
		// The low byte comes from the edit; the higher bits of the item's existing mask are kept.
		int hide = (edit.hideFlags() & 0xFF) | (existing.hideFlags() & ~0xFF);

		// Hidden-line entries must be non-blank, at most 128 characters and not repeated.
		List<String> hidden = new ArrayList<>();
		for (String h : edit.hiddenLines()) {
			// Duplicates are checked against entries already accepted, so the first of two equal
			// entries is kept and only the later one is refused.
			if (h == null || h.isBlank() || h.length() > 128 || hidden.contains(h)) {
				refused.add("A hidden-line entry was empty, too long or repeated");
				continue;
			}
			hidden.add(h);
		}

		// Invalid Better Combat data falls back to what the item already had.
		String weapon = edit.weaponAttributes();
		// A null value passes through as null; invalid text is replaced by the existing value,
		// which may itself be null.
		if (weapon != null && !BetterCombat.valid(weapon)) {
			weapon = existing.weaponAttributes();
			refused.add("Better Combat data is not valid JSON");
		}

		// Apotheosis ids are checked against what this server actually has.
		ApothEdit apoth = cleanApoth(edit.apoth(), existing.apoth(), player, refused);

		// repairCost is floored at 0, while unbreakable, customModelData and loreTop are copied
		// from the edit as sent.
		EditedItem clean = new EditedItem(mods, enchants, name, lore, edit.unbreakable(), damage,
				edit.customModelData(), Math.max(0, edit.repairCost()), hide, hidden, edit.loreTop(), weapon, apoth);

		ItemStack result = NbtAdapter.INSTANCE.write(clean, base);
		menu.setEditorItem(result);
		menu.m_38946_();

		player.m_5661_(Component.m_237110_("msg.itemeditor.applied", result.m_41786_())
				.m_130940_(ChatFormatting.GOLD), true);
		if (rolled > 0) {
			player.m_5661_(Component.m_237110_("msg.itemeditor.rolled", rolled)
					.m_130940_(ChatFormatting.GOLD), false);
		}
		if (clamped[0] > 0) {
			player.m_5661_(Component.m_237110_("msg.itemeditor.clamped", clamped[0])
					.m_130940_(ChatFormatting.YELLOW), false);
		}
		if (refused.count() > 0) {
			player.m_5661_(Component.m_237110_("msg.itemeditor.refused", refused.count())
					.m_130940_(ChatFormatting.YELLOW), false);
			// At most six reasons are listed while the line above gives the full total, so nine
			// refusals show the count 9 and six lines.
			int shown = Math.min(6, refused.count());
			for (int i = 0; i < shown; i++) {
				player.m_5661_(Component.m_237113_(" - " + refused.reasons.get(i)).m_130940_(ChatFormatting.YELLOW), false);
			}
		}
		// Say where the Curios rows went, because the item looks a lot like before.
		long curioRows = mods.stream().filter(r -> r.curio != null).count();
		if (curioRows > 0) {
			player.m_5661_(Component.m_237113_("Curios: " + curioRows
					+ " modifier(s) written to CurioAttributeModifiers"
					+ ". They work only while the item is worn in that Curios slot."
			).m_130940_(ChatFormatting.AQUA), false);
		}

		if (apoth != null) {
			player.m_5661_(Component.m_237113_("Apotheosis: rarity "
					+ (apoth.rarity().isEmpty() ? "none" : apoth.rarity()) + ", "
					+ apoth.affixes().size() + " affix(es), " + apoth.sockets()
					+ " socket(s) written to affix_data."
			).m_130940_(ChatFormatting.LIGHT_PURPLE), false);
		}

		// The log line covers modifiers, enchantments, name, lore count, unbreakable and weapon
		// data; hidden lines, damage and Apotheosis data are not logged.
		if (Config.LOG_EDITS.get()) {
			StringBuilder sb = new StringBuilder();
			for (ModifierRow r : mods) {
				sb.append(' ').append(r.attribute).append(' ').append(r.op.label).append(r.amount)
						.append(" (").append(r.slot.label).append(')');
			}
			for (EnchantRow r : enchants) {
				sb.append(' ').append(r.id).append(' ').append(r.level);
			}
			if (name != null) {
				sb.append(" name=\"").append(name.getString()).append('"');
			}
			if (!lore.isEmpty()) {
				sb.append(" lore=").append(lore.size());
			}
			if (clean.unbreakable()) {
				sb.append(" unbreakable");
			}
			if (weapon != null) {
				sb.append(" weapon_attributes=").append(weapon);
			}
			ItemEditor.LOGGER.info("[ItemEditor] {} edited {}:{}", player.m_36316_().getName(),
					ForgeRegistries.ITEMS.getKey(result.m_41720_()), sb);
		}
	}

	/** Counts what the validator dropped, so the player is told instead of silently losing work. */
	public static final class Refusals
	{
		/**
		 * Reasons keep insertion order, so apply's six listed lines are the earliest refusals,
		 * while rule lists all of them.
		 */
		public final List<String> reasons = new ArrayList<>();

		public void add(String reason)
		{
			reasons.add(reason);
		}

		public int count()
		{
			return reasons.size();
		}
	}

	/**
	 * Validate an Apotheosis block against the server's own affix and rarity lists.
	 *
	 * <p>Affixes and a rarity the item already carried are kept even when the server no longer lists them.
	 *
	 * @return the cleaned block, or {@code null} when nothing was worth writing
	 */
	@Nullable
	private static ApothEdit cleanApoth(@Nullable ApothEdit in, @Nullable ApothEdit existing, ServerPlayer player, Refusals refused)
	{
		// No Apotheosis block in the edit means none is written and nothing is refused.
		if (in == null) {
			return null;
		}
		if (!Apotheosis.loaded()) {
			refused.add("Apotheosis is not installed on the server");
			return null;
		}
		List<String> known = Apotheosis.serverAffixes(player.f_8924_);
		List<String> rarities = Apotheosis.serverRarities(player.f_8924_);

		List<ApothEdit.AffixRow> rows = new ArrayList<>();
		Set<String> seen = new HashSet<>();
		for (ApothEdit.AffixRow r : in.affixes()) {
			// Existing affixes are matched by id only, so an affix already on the item survives
			// even if the server's list no longer has it.
			boolean had = existing != null && existing.affixes().stream().anyMatch(e -> e.id.equals(r.id));
			if (!known.contains(r.id) && !had) {
				refused.add("Affix " + r.id + " was not found in the server's Apotheosis data"
						+ (known.isEmpty() ? " (the server found no affixes at all)" : ""));
				continue;
			}
			// Duplicate ids and NaN or infinite levels are refused; accepted levels are then
			// clamped, e.g. 1.7 becomes 1 and -0.2 becomes 0.
			if (!seen.add(r.id) || !Float.isFinite(r.level)) {
				refused.add("Affix " + r.id + " is listed twice or has no valid strength");
				continue;
			}
			// The affix strength is stored clamped to 0..1.
			rows.add(new ApothEdit.AffixRow(r.id, Math.max(0f, Math.min(1f, r.level))));
		}
		String rarity = in.rarity();
		// hadRarity holds when the requested rarity equals the item's current one, so resending an
		// unchanged rarity is never refused.
		boolean hadRarity = existing != null && existing.rarity().equals(rarity);
		// An empty rarity is always accepted; a refused one falls back to the item's existing
		// rarity, or to empty when there is none.
		if (!rarity.isEmpty() && !rarities.contains(rarity) && !hadRarity) {
			refused.add("Rarity " + rarity + " is not one of the server's rarities: " + String.join(", ", rarities));
			rarity = existing != null ? existing.rarity() : "";
		}
		// Sockets are clamped to 0..16, e.g. 20 becomes 16; clearName is passed through.
		return new ApothEdit(rarity, rows, Mth.m_14045_(in.sockets(), 0, 16), in.clearName());
	}

	/**
	 * Draws a concrete value for every ranged modifier and drops its range, so the rolled value is
	 * baked into the item.
	 *
	 * @return how many rows were rolled
	 */
	public static int roll(List<ModifierRow> rows, RandomSource random)
	{
		int rolled = 0;
		for (ModifierRow r : rows) {
			if (r.max == null) {
				continue;
			}
			// The draw from random.m_188500_() scales the span: with amount 2, max 6 and a draw of
			// 0.25, v is 2 + 0.25 * 4 = 3.0.
			double v = r.amount + random.m_188500_() * (r.max - r.amount);
			double scale = r.op.percent() ? 1000.0 : 100.0;
			// Rounds to three decimals for percent operations and two otherwise, so v = 1.23456
			// becomes 1.235 or 1.23.
			r.amount = Math.round(v * scale) / scale;
			// Clearing max marks the row as fixed, so rolling the same rows again changes nothing
			// and returns 0.
			r.max = null;
			rolled++;
		}
		return rolled;
	}

	/** Returns the item with its ranges drawn, or the same stack untouched. */
	public static ItemStack rollStack(ItemStack stack, RandomSource random)
	{
		EditedItem e = NbtAdapter.INSTANCE.read(stack);
		// The original stack is returned when no row had a range; otherwise the rows rolled in
		// place are written back through NbtAdapter.
		if (roll(e.modifiers(), random) == 0) {
			return stack;
		}
		return NbtAdapter.INSTANCE.write(e, stack);
	}

	/**
	 * Validates rows against the attribute registry, the config blacklist and Config.MAX_AMOUNT,
	 * changing accepted rows in place and adding one to clamped[0] for each clamped amount or max.
	 */
	private static List<ModifierRow> cleanModifiers(List<ModifierRow> in, List<ModifierRow> existing, int[] clamped, Refusals refused)
	{
		double max = Config.MAX_AMOUNT.get();
		List<ModifierRow> out = new ArrayList<>();
		Set<String> seen = new HashSet<>();
		for (ModifierRow r : in) {
			// Rows the item already carries are kept even if they would otherwise be refused.
			boolean alreadyThere = existing.stream().anyMatch(r::sameValue);
			boolean known = ForgeRegistries.ATTRIBUTES.containsKey(r.attribute);
			// An unregistered or blacklisted attribute is refused unless alreadyThere, which
			// compares whole rows with sameValue.
			if ((!known || Config.isBlacklisted(r.attribute)) && !alreadyThere) {
				refused.add("Attribute " + r.attribute + (known ? " is blacklisted in the config" : " is not registered"));
				continue;
			}
			if (!Double.isFinite(r.amount)) {
				refused.add("Attribute " + r.attribute + " has an amount that is not a number");
				continue;
			}
			// Clamping keeps the sign: with MAX_AMOUNT 100, -250 becomes -100 and counts one
			// clamp.
			if (Math.abs(r.amount) > max) {
				r.amount = Math.copySign(max, r.amount);
				clamped[0]++;
			}
			if (r.max != null) {
				// A range that cannot be honoured is folded to the fixed form.
				if (!Double.isFinite(r.max)) {
					r.max = null;
				} else {
					if (Math.abs(r.max) > max) {
						r.max = Math.copySign(max, r.max);
						clamped[0]++;
					}
					// A reversed range is swapped, e.g. amount 5 with max 2 becomes 2..5.
					if (r.max < r.amount) {
						double t = r.amount;
						r.amount = r.max;
						r.max = t;
					}
					// Ranges that collapse after clamping become fixed: amount 150, max 200 with a
					// cap of 100 clamps both to 100, counts two clamps and drops the range.
					if (Math.abs(r.max - r.amount) < 1.0E-9) {
						r.max = null;
					}
				}
			}
			if (r.name == null || r.name.isBlank()) {
				r.name = ModifierRow.DEFAULT_NAME;
			}
			// Only the later of two rows sharing attribute and UUID gets a new random UUID, and
			// the new key is recorded so a third copy is renamed too.
			if (!seen.add(r.attribute + "|" + r.uuid)) {
				// Duplicate attribute/UUID pairs get a fresh UUID.
				r.uuid = UUID.randomUUID();
				seen.add(r.attribute + "|" + r.uuid);
			}
			out.add(r);
		}
		return out;
	}

	/**
	 * Runs a template request (save, place in slot, give, delete) after the same permission check as
	 * an Apply.
	 */
	public static void template(ServerPlayer player, TemplateActionPacket msg)
	{
		if (!canUse(player)) {
			return;
		}
		String name = msg.name().trim();
		switch (msg.action()) {
			case SAVE -> {
				// Saving needs a non-empty trimmed name of at most TemplateStore.MAX_NAME
				// characters and a non-empty stack; otherwise a red message is sent and the list
				// is not resent.
				if (name.isEmpty() || name.length() > TemplateStore.MAX_NAME || msg.stack().m_41619_()) {
					player.m_5661_(
							Component.m_237115_("msg.itemeditor.template_bad").m_130940_(ChatFormatting.RED), false);
					return;
				}
				// A failed save sends no chat message of its own but still falls through to resend
				// the list.
				if (TemplateStore.save(name, msg.stack())) {
					player.m_5661_(
							Component.m_237110_("msg.itemeditor.template_saved", name).m_130940_(ChatFormatting.GOLD), true);
				}
			}
			// Fills the empty editor slot from a stored template, with a fresh roll.
			case PLACE_IN_SLOT -> {
				ItemStack stack = TemplateStore.get(name);
				// Only an empty editor slot is filled, so an item already in the menu is never
				// overwritten; an unknown name does nothing.
				if (stack != null && player.f_36096_ instanceof EditorMenu menu && menu.getEditorItem().m_41619_()) {
					menu.setEditorItem(rollStack(stack, player.m_217043_()));
					menu.m_38946_();
				}
				// PLACE_IN_SLOT and GIVE return here, so only SAVE, DELETE and unmatched actions
				// resend the template list.
				return;
			}
			// Gives a freshly rolled copy of the template; it drops at the player's feet if the inventory is full.
			case GIVE -> {
				ItemStack out = TemplateStore.get(name);
				if (out != null) {
					out = rollStack(out, player.m_217043_());
					if (!player.m_150109_().m_36054_(out)) {
						player.m_36176_(out, false);
					}
					player.m_5661_(
							Component.m_237110_("msg.itemeditor.template_given", name).m_130940_(ChatFormatting.GOLD), true);
				}
				return;
			}
			case DELETE -> {
				if (TemplateStore.delete(name)) {
					player.m_5661_(
							Component.m_237110_("msg.itemeditor.template_deleted", name).m_130940_(ChatFormatting.GOLD), true);
				}
			}
			default -> {
			}
		}
		Network.toPlayer(player, new TemplateListPacket(TemplateStore.list()));
	}

	/**
	 * Creates, replaces, toggles or removes a rule. Same permission check as the editor's Apply, every
	 * row re-validated, and the updated rules are sent to all players.
	 */
	public static void rule(ServerPlayer player, RuleActionPacket msg)
	{
		if (!canUse(player)) {
			return;
		}
		String target = msg.target().trim();
		switch (msg.action()) {
			case SAVE -> {
				Rule in = msg.rule();
				// A missing rule, a blank target or a server rule count already at 512 ends the
				// request silently, with no message, log or sync.
				if (in == null || target.isEmpty() || Rules.server().size() >= Rule.MAX_RULES) {
					return;
				}
				List<ModifierRow> rows = new ArrayList<>();
				int[] clamped = { 0 };
				Refusals refused = new Refusals();
				List<String> curioSlots = Curios.serverSlots(player.f_8924_);
				// An empty existing list means no row is kept on the strength of having been there
				// before, unlike in apply.
				for (ModifierRow r : cleanModifiers(in.modifiers(), List.of(), clamped, refused)) {
					if (r.curio != null && !curioSlots.contains(r.curio)) {
						refused.add("Curios slot \"" + r.curio + "\" is not defined on this server");
						continue;
					}
					// Stored rule rows keep no amount or range: the amount becomes r.placeholder()
					// and max is cleared.
					r.amount = r.placeholder();
					r.max = null;
					rows.add(r);
				}
				// A rule with replace set is stored even when no rows survived.
				if (rows.isEmpty() && !in.replace()) {
					// No rows survived: remove the rule instead of storing an empty one.
					RuleStore.delete(target);
					player.m_5661_(Component.m_237113_("The rule for " + target
							+ " had no rows left, so it was removed."
							+ (refused.count() > 0 ? " " + refused.reasons.get(0) : ""
					)).m_130940_(ChatFormatting.YELLOW), false);
				} else {
					RuleStore.upsert(new Rule(target, true, in.replace(), rows));
					player.m_5661_(Component.m_237110_("msg.itemeditor.rule_saved", target)
							.m_130940_(ChatFormatting.GOLD), true);
					for (String reason : refused.reasons) {
						player.m_5661_(Component.m_237113_(" - " + reason)
								.m_130940_(ChatFormatting.YELLOW), false);
					}
				}
			}
			// Toggling sends no chat message of its own; the sync below still runs.
			case TOGGLE -> RuleStore.toggle(target);
			case DELETE -> {
				if (RuleStore.delete(target)) {
					player.m_5661_(Component.m_237110_("msg.itemeditor.rule_deleted", target)
							.m_130940_(ChatFormatting.GOLD), true);
				}
			}
			default -> {
			}
		}
		if (Config.LOG_EDITS.get()) {
			ItemEditor.LOGGER.info("[ItemEditor] {} {} rule {}",
					player.m_36316_().getName(), msg.action(), target);
		}
		// Every action that gets past the guards ends with the full rule set sent to all players,
		// even when nothing changed.
		Network.toAll(new RulesSyncPacket(Rules.server()));
	}

	private static List<EnchantRow> cleanEnchants(List<EnchantRow> in, List<EnchantRow> existing, int[] clamped, Refusals refused)
	{
		int max = Config.MAX_ENCHANT_LEVEL.get();
		List<EnchantRow> out = new ArrayList<>();
		Set<ResourceLocation> seen = new HashSet<>();
		for (EnchantRow r : in) {
			boolean alreadyThere = existing.stream().anyMatch(e -> e.id.equals(r.id));
			if ((!ForgeRegistries.ENCHANTMENTS.containsKey(r.id) && !alreadyThere) || !seen.add(r.id)) {
				refused.add("Enchantment " + r.id + " is unknown or listed twice");
				continue;
			}
			// With a maximum of 10, level 0 becomes 1 and 15 becomes 10, each counting one clamp.
			int level = Mth.m_14045_(r.level, 1, max);
			if (level != r.level) {
				clamped[0]++;
			}
			r.level = level;
			out.add(r);
		}
		return out;
	}
}
