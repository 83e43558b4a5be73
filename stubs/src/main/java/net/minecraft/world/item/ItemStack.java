/* Stand-in for Minecraft's ItemStack (with Forge's patches): item, count and tag; NBT form, damage, names, tags, modifiers and tooltip. */
package net.minecraft.world.item;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Stream;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.mojang.logging.LogUtils;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);
    private static final DecimalFormat MODIFIER_FORMAT = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private static final Style LORE_STYLE = Style.f_131099_.m_131157_(ChatFormatting.DARK_PURPLE).m_131155_(true);
    /** Player.createAttributes gives players an attack damage base of 1 (the generic default is 2). */
    private static final double PLAYER_BASE_ATTACK_DAMAGE = 1.0;
    // HideFlags bits (vanilla's ItemStack.TooltipPart masks).
    private static final int HIDE_ENCHANTMENTS = 1, HIDE_MODIFIERS = 2, HIDE_UNBREAKABLE = 4, HIDE_ADDITIONAL = 32;

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        if (item != null && item.isDamageable(this)) m_41721_(m_41773_());
    }

    private ItemStack(CompoundTag saved) {
        this.item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(saved.m_128461_("id")));
        this.count = saved.m_128445_("Count");
        // Vanilla also passes the loaded tag to the item's verifyTagAfterLoad; this stub does not,
        // so no item-specific tag fix-ups run.
        if (saved.m_128425_("tag", 10)) this.tag = saved.m_128469_("tag").m_6426_();
        if (m_41720_().isDamageable(this)) m_41721_(m_41773_());
    }

    /** of: reads {id, Count, tag}; an invalid tag gives the empty stack. */
    public static ItemStack m_41712_(CompoundTag saved) {
        try {
            return new ItemStack(saved);
        } catch (RuntimeException e) {
            LogUtils.getLogger().debug("Tried to load invalid item: {}", saved, e);
            return f_41583_;
        }
    }

    /** save: writes {id, Count, tag} into the given compound. */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) count);
        // Forge also writes a ForgeCaps compound for capabilities; this stub has none, so saved
        // stacks never carry it.
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public boolean m_204117_(TagKey<Item> key) {
        Item it = m_41720_();
        for (Holder<Item> h : BuiltInRegistries.f_257033_.m_206058_(key)) {
            if (h.m_203334_() == it) return true;
        }
        return false;
    }

    public Stream<TagKey<Item>> m_204131_() {
        return BuiltInRegistries.f_257033_.m_203613_().filter(this::m_204117_);
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int value) {
        count = value;
    }

    public void m_41769_(int amount) {
        count += amount;
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    /** split: takes up to n items off this stack into a new one. */
    public ItemStack m_41620_(int n) {
        int taken = Math.min(n, m_41613_());
        ItemStack out = m_41777_();
        out.m_41764_(taken);
        m_41774_(taken);
        return out;
    }

    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    public boolean m_41753_() {
        return m_41741_() > 1 && (!m_41763_() || m_41773_() <= 0);
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(@Nullable CompoundTag value) {
        tag = value;
        if (m_41720_().m_41465_()) m_41721_(m_41773_());
    }

    /** getTagElement: a compound under the tag, or null. */
    @Nullable
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public int m_41776_() {
        return m_41720_().getMaxDamage(this);
    }

    /** isDamageableItem: has durability and is not Unbreakable. */
    public boolean m_41763_() {
        if (m_41619_() || !m_41720_().isDamageable(this)) return false;
        return tag == null || !tag.m_128471_("Unbreakable");
    }

    public int m_41610_() {
        return tag != null && tag.m_128425_("RepairCost", 3) ? tag.m_128451_("RepairCost") : 0;
    }

    public ListTag m_41785_() {
        return tag != null ? tag.m_128437_("Enchantments", 10) : new ListTag();
    }

    public boolean m_41793_() {
        return tag != null && tag.m_128425_("Enchantments", 9) && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    public boolean m_41788_() {
        CompoundTag display = m_41737_("display");
        return display != null && display.m_128425_("Name", 8);
    }

    /** getHoverName: the custom display name, else the item's name; a broken name is dropped. */
    public Component m_41786_() {
        CompoundTag display = m_41737_("display");
        if (display != null && display.m_128425_("Name", 8)) {
            try {
                Component name = Component.Serializer.m_130701_(display.m_128461_("Name"));
                if (name != null) return name;
                display.m_128473_("Name");
            } catch (Exception e) {
                display.m_128473_("Name");
            }
        }
        return m_41720_().m_7626_(this);
    }

    /** Forge's getAttributeModifiers: the AttributeModifiers tag or the item's own, then ItemAttributeModifierEvent. */
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> map;
        if (tag != null && tag.m_128425_("AttributeModifiers", 9)) {
            // Vanilla gathers tag modifiers in a HashMultimap, whose order is not fixed; this stub
            // keeps the list's order, so tooltip line order can differ.
            map = LinkedHashMultimap.create();
            ListTag list = tag.m_128437_("AttributeModifiers", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                if (entry.m_128425_("Slot", 8) && !entry.m_128461_("Slot").equals(slot.m_20751_())) continue;
                ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("AttributeName"));
                Attribute attribute = id == null ? null : ForgeRegistries.ATTRIBUTES.getValue(id);
                AttributeModifier modifier = attribute == null ? null : AttributeModifier.m_22212_(entry);
                if (modifier != null && modifier.m_22209_().getLeastSignificantBits() != 0L
                        && modifier.m_22209_().getMostSignificantBits() != 0L) {
                    map.put(attribute, modifier);
                }
            }
        } else {
            map = m_41720_().getAttributeModifiers(slot, this);
        }
        ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(this, slot, map);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }

    /** getTooltipLines: vanilla's tooltip honouring HideFlags, Curios' slot lines, then ItemTooltipEvent. */
    public List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        MutableComponent name = Component.m_237119_().m_7220_(m_41786_()).m_130940_(m_41720_().m_41460_(this).f_43022_);
        // Vanilla next shows a filled map's id when the name is not custom and the flag is not
        // advanced; this stub never adds it.
        if (m_41788_()) name.m_130940_(ChatFormatting.ITALIC);
        lines.add(name);
        int hide = tag != null && tag.m_128425_("HideFlags", 99) ? tag.m_128451_("HideFlags") : 0;
        // Vanilla asks every item's appendHoverText for extra lines here; this stub adds only the
        // stored enchantments of the one item it checks.
        if ((hide & HIDE_ADDITIONAL) == 0 && m_150930_(Items.f_42690_)) {
            appendEnchantmentNames(lines, EnchantmentHelper.stored(this));
        }
        if (tag != null) {
            if ((hide & HIDE_ENCHANTMENTS) == 0) appendEnchantmentNames(lines, m_41785_());
            // Vanilla also shows a dyed line or colour code from display.color inside this block;
            // this stub skips it.
            if (tag.m_128425_("display", 10)) {
                CompoundTag display = tag.m_128469_("display");
                if (display.m_128425_("Lore", 9)) {
                    ListTag lore = display.m_128437_("Lore", 8);
                    for (int i = 0; i < lore.size(); i++) {
                        try {
                            MutableComponent line = Component.Serializer.m_130701_(lore.m_128778_(i));
                            if (line != null) lines.add(line.m_130938_(s -> s.m_131146_(LORE_STYLE)));
                        } catch (Exception e) {
                            display.m_128473_("Lore");
                        }
                    }
                }
            }
        }
        if ((hide & HIDE_MODIFIERS) == 0) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                Multimap<Attribute, AttributeModifier> map = m_41638_(slot);
                if (map.isEmpty()) continue;
                lines.add(Component.m_237119_());
                lines.add(Component.m_237115_("item.modifiers." + slot.m_20751_()).m_130940_(ChatFormatting.GRAY));
                appendModifierLines(lines, map, player);
            }
        }
        // Vanilla follows this with CanDestroy and CanPlaceOn lines; this stub shows neither.
        if (tag != null && (hide & HIDE_UNBREAKABLE) == 0 && tag.m_128471_("Unbreakable")) {
            lines.add(Component.m_237115_("item.unbreakable").m_130940_(ChatFormatting.BLUE));
        }
        if (flag.m_7050_()) {
            if (m_41763_() && m_41773_() > 0) {
                lines.add(Component.m_237110_("item.durability", m_41776_() - m_41773_(), m_41776_()));
            }
            lines.add(Component.m_237113_(String.valueOf(BuiltInRegistries.f_257033_.m_7981_(m_41720_()))).m_130940_(ChatFormatting.DARK_GRAY));
            if (tag != null) lines.add(Component.m_237110_("item.nbt_tags", tag.m_128431_().size()).m_130940_(ChatFormatting.DARK_GRAY));
        }
        if (ModList.get().isLoaded("curios") && (hide & HIDE_MODIFIERS) == 0) appendCurioLines(lines, player);
        // Vanilla adds a disabled-item line before this event when the player's level lacks the
        // item's feature flags; this stub never does.
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    private static void appendEnchantmentNames(List<Component> lines, ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = EnchantmentHelper.m_182446_(entry);
            Enchantment e = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (e != null) lines.add(e.m_44700_(EnchantmentHelper.m_182438_(entry)));
        }
    }

    /** Vanilla's modifier lines: the base attack values in dark green (" 6 Attack Damage"), others "+n"/"-n". */
    private void appendModifierLines(List<Component> lines, Multimap<Attribute, AttributeModifier> map, @Nullable Player player) {
        for (Map.Entry<Attribute, AttributeModifier> entry : map.entries()) {
            AttributeModifier m = entry.getValue();
            double amount = m.m_22218_();
            boolean base = false;
            // Vanilla compares the ids by identity: only the item's own modifiers count as base values.
            if (player != null && m.m_22209_() == Item.f_41374_) {
                // Vanilla adds the given player's own base attack damage; this stub adds a fixed
                // 1, using the player only as a null check.
                amount += PLAYER_BASE_ATTACK_DAMAGE;
                for (Map.Entry<Enchantment, Integer> e : EnchantmentHelper.m_44831_(this).entrySet()) {
                    amount += e.getKey().getDamageBonus(e.getValue());
                }
                base = true;
            } else if (player != null && m.m_22209_() == Item.f_41375_) {
                // Likewise vanilla reads the player's base attack speed, while this stub takes the
                // attribute's default.
                amount += Attributes.f_22283_.m_22082_();
                base = true;
            }
            if (base) {
                lines.add(Component.m_237113_(" ").m_7220_(modifierText("equals", entry.getKey(), m, amount)).m_130940_(ChatFormatting.DARK_GREEN));
            } else {
                addSignedLine(lines, entry.getKey(), m, amount);
            }
        }
    }

    private static void addSignedLine(List<Component> lines, Attribute attribute, AttributeModifier m, double amount) {
        if (amount > 0.0) {
            lines.add(modifierText("plus", attribute, m, amount).m_130940_(ChatFormatting.BLUE));
        } else if (amount < 0.0) {
            lines.add(modifierText("take", attribute, m, -amount).m_130940_(ChatFormatting.RED));
        }
    }

    private static MutableComponent modifierText(String kind, Attribute attribute, AttributeModifier m, double amount) {
        double shown;
        if (m.m_22217_() != AttributeModifier.Operation.ADDITION) shown = amount * 100.0;
        else if (attribute == Attributes.f_22278_) shown = amount * 10.0;
        else shown = amount;
        return Component.m_237110_("attribute.modifier." + kind + "." + m.m_22217_().m_22235_(),
                MODIFIER_FORMAT.format(shown), Component.m_237115_(attribute.m_22087_()));
    }

    /** What Curios' tooltip listener adds: for each curios:<slot> tag, "When worn as <Slot>:" and its modifiers. */
    private void appendCurioLines(List<Component> lines, @Nullable Player player) {
        List<String> slots = m_204131_().map(TagKey::f_203868_)
                .filter(t -> t.m_135827_().equals("curios") && !t.m_135815_().equals("curio"))
                .map(ResourceLocation::m_135815_).toList();
        for (String slot : slots) {
            SlotContext context = new SlotContext(slot, player, 0);
            UUID uuid = UUID.nameUUIDFromBytes((slot + 0).getBytes(StandardCharsets.UTF_8));
            Multimap<Attribute, AttributeModifier> map = CuriosApi.getAttributeModifiers(context, uuid, this);
            if (map.isEmpty()) continue;
            lines.add(Component.m_237119_());
            lines.add(Component.m_237115_("curios.modifiers." + slot).m_130940_(ChatFormatting.GOLD));
            for (Map.Entry<Attribute, AttributeModifier> entry : map.entries()) {
                addSignedLine(lines, entry.getKey(), entry.getValue(), entry.getValue().m_22218_());
            }
        }
    }

    /** isSameItemSameTags: same item and equal tags, whatever the counts. */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        // Forge also requires the two stacks' capabilities to match; this stub compares item and
        // tag only.
        return a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
