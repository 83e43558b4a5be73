/* Stand-in for Minecraft's Items: a small sample of vanilla items at vanilla values, with a few item tags. */
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42420_ = register("wooden_sword", new SwordItem(Tiers.WOOD, 3, -2.4F, new Item.Properties()));
    public static final Item f_42383_ = register("iron_sword", new SwordItem(Tiers.IRON, 3, -2.4F, new Item.Properties()));
    public static final Item f_42388_ = register("diamond_sword", new SwordItem(Tiers.DIAMOND, 3, -2.4F, new Item.Properties()));
    /**
     * Vanilla makes the netherite sword fire resistant; these properties leave that out, so the
     * item burns like any other.
     */
    public static final Item f_42393_ = register("netherite_sword", new SwordItem(Tiers.NETHERITE, 3, -2.4F, new Item.Properties()));
    public static final Item f_42385_ = register("iron_pickaxe", new DiggerItem(1, -2.8F, Tiers.IRON, new Item.Properties()));
    public static final Item f_42386_ = register("iron_axe", new AxeItem(Tiers.IRON, 6.0F, -3.1F, new Item.Properties()));
    public static final Item f_42468_ = register("iron_helmet", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final Item f_42469_ = register("iron_chestplate", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final Item f_42470_ = register("iron_leggings", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final Item f_42471_ = register("iron_boots", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.BOOTS, new Item.Properties()));
    public static final Item f_42472_ = register("diamond_helmet", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final Item f_42473_ = register("diamond_chestplate", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final Item f_42474_ = register("diamond_leggings", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final Item f_42475_ = register("diamond_boots", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.BOOTS, new Item.Properties()));
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().m_41503_(384)));
    public static final Item f_42717_ = register("crossbow", new CrossbowItem(new Item.Properties().m_41503_(465)));
    public static final Item f_42740_ = register("shield", new ShieldItem(new Item.Properties().m_41503_(336)));
    public static final Item f_42713_ = register("trident", new TridentItem(new Item.Properties().m_41503_(250)));
    /**
     * Vanilla makes this an EnchantedBookItem, which always glints; here it is a plain Item with
     * only the stack size and rarity.
     */
    public static final Item f_42690_ = register("enchanted_book", new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    /**
     * A plain Item here, where vanilla uses BookItem.
     */
    public static final Item f_42517_ = register("book", new Item(new Item.Properties()));
    public static final Item f_42398_ = register("stick", new Item(new Item.Properties()));
    public static final Item f_42410_ = register("apple", new Item(new Item.Properties()));
    /**
     * A plain Item here, where vanilla uses ArrowItem.
     */
    public static final Item f_42412_ = register("arrow", new Item(new Item.Properties()));
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    static {
        // Item tags as the vanilla, Forge and (when installed) Curios datapacks define them.
        tag("minecraft:swords", f_42420_, f_42383_, f_42388_, f_42393_);
        tag("minecraft:axes", f_42386_);
        tag("minecraft:pickaxes", f_42385_);
        tag("minecraft:tools", f_42420_, f_42383_, f_42388_, f_42393_, f_42386_, f_42385_, f_42713_);
        tag("minecraft:trimmable_armor", f_42468_, f_42469_, f_42470_, f_42471_, f_42472_, f_42473_, f_42474_, f_42475_);
        tag("minecraft:arrows", f_42412_);
        tag("minecraft:bookshelf_books", f_42517_, f_42690_);
        tag("forge:armors/helmets", f_42468_, f_42472_);
        tag("forge:armors/chestplates", f_42469_, f_42473_);
        tag("forge:armors/leggings", f_42470_, f_42474_);
        tag("forge:armors/boots", f_42471_, f_42475_);
        tag("forge:tools/bows", f_42411_);
        tag("forge:tools/crossbows", f_42717_);
        tag("forge:tools/shields", f_42740_);
        tag("forge:tools/tridents", f_42713_);
        tag("forge:gems/diamond", f_42415_);
        tag("forge:gems/emerald", f_42616_);
        tag("forge:ingots/iron", f_42416_);
        tag("forge:rods/wooden", f_42398_);
        if (ModList.get().isLoaded("curios")) {
            tag("curios:ring", f_42415_, f_42616_);
            tag("curios:necklace", f_42616_);
            tag("curios:charm", f_42747_);
        }
    }

    private Items() {}

    private static Item register(String id, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(id), item);
        return item;
    }

    private static void tag(String id, Item... items) {
        ((ForgeRegistry<Item>) ForgeRegistries.ITEMS).addToTag(new ResourceLocation(id), List.of(items));
    }
}
