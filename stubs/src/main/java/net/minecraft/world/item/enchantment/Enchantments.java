/* Stand-in for Minecraft's Enchantments: a sample of vanilla enchantments with their max levels and conflicts. */
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class Enchantments {
    public static final Enchantment f_44965_ = register("protection", new Enchantment(EnchantmentCategory.ARMOR, 4));
    public static final Enchantment f_44966_ = register("fire_protection", new Enchantment(EnchantmentCategory.ARMOR, 4));
    public static final Enchantment f_44967_ = register("feather_falling", new Enchantment(EnchantmentCategory.ARMOR_FEET, 4));
    public static final Enchantment f_44968_ = register("blast_protection", new Enchantment(EnchantmentCategory.ARMOR, 4));
    public static final Enchantment f_44969_ = register("projectile_protection", new Enchantment(EnchantmentCategory.ARMOR, 4));
    public static final Enchantment f_44972_ = register("thorns", new Enchantment(EnchantmentCategory.ARMOR_CHEST, 3) {
        @Override
        public boolean m_6081_(ItemStack stack) {
            return stack.m_41720_() instanceof ArmorItem || super.m_6081_(stack);
        }
    });
    public static final Enchantment f_44977_ = register("sharpness", new Enchantment(EnchantmentCategory.WEAPON, 5) {
        @Override
        public boolean m_6081_(ItemStack stack) {
            return stack.m_41720_() instanceof AxeItem || super.m_6081_(stack);
        }

        @Override
        public float getDamageBonus(int level) {
            return 1.0F + Math.max(0, level - 1) * 0.5F;
        }
    });
    public static final Enchantment f_44978_ = register("smite", axeToo(5));
    public static final Enchantment f_44979_ = register("bane_of_arthropods", axeToo(5));
    public static final Enchantment f_44980_ = register("knockback", new Enchantment(EnchantmentCategory.WEAPON, 2));
    public static final Enchantment f_44981_ = register("fire_aspect", new Enchantment(EnchantmentCategory.WEAPON, 2));
    public static final Enchantment f_44982_ = register("looting", new Enchantment(EnchantmentCategory.WEAPON, 3));
    public static final Enchantment f_44983_ = register("sweeping", new Enchantment(EnchantmentCategory.WEAPON, 3));
    /**
     * Vanilla efficiency also fits shears; this one has only the DIGGER test.
     */
    public static final Enchantment f_44984_ = register("efficiency", new Enchantment(EnchantmentCategory.DIGGER, 5));
    public static final Enchantment f_44985_ = register("silk_touch", new Enchantment(EnchantmentCategory.DIGGER, 1));
    public static final Enchantment f_44986_ = register("unbreaking", new Enchantment(EnchantmentCategory.BREAKABLE, 3) {
        @Override
        public boolean m_6081_(ItemStack stack) {
            return stack.m_41763_() || super.m_6081_(stack);
        }
    });
    public static final Enchantment f_44987_ = register("fortune", new Enchantment(EnchantmentCategory.DIGGER, 3));
    public static final Enchantment f_44988_ = register("power", new Enchantment(EnchantmentCategory.BOW, 5));
    public static final Enchantment f_44952_ = register("infinity", new Enchantment(EnchantmentCategory.BOW, 1));
    public static final Enchantment f_44955_ = register("loyalty", new Enchantment(EnchantmentCategory.TRIDENT, 3));
    public static final Enchantment f_44957_ = register("riptide", new Enchantment(EnchantmentCategory.TRIDENT, 3));
    public static final Enchantment f_44959_ = register("multishot", new Enchantment(EnchantmentCategory.CROSSBOW, 1));
    public static final Enchantment f_44961_ = register("piercing", new Enchantment(EnchantmentCategory.CROSSBOW, 4));
    /**
     * Vanilla marks mending as treasure only; this stub has no such flag.
     */
    public static final Enchantment f_44962_ = register("mending", new Enchantment(EnchantmentCategory.BREAKABLE, 1));
    public static final Enchantment f_44963_ = register("vanishing_curse", new Enchantment(EnchantmentCategory.VANISHABLE, 1) {
        @Override
        public boolean m_6589_() {
            return true;
        }
    });

    static {
        // Vanilla's conflicts: one protection kind per piece (feather falling goes with all),
        // one damage kind, silk touch against fortune and looting, infinity against mending,
        // loyalty against riptide, multishot against piercing.
        exclusive(f_44965_, f_44966_, f_44968_, f_44969_);
        exclusive(f_44977_, f_44978_, f_44979_);
        exclusive(f_44985_, f_44987_);
        exclusive(f_44985_, f_44982_);
        exclusive(f_44952_, f_44962_);
        exclusive(f_44955_, f_44957_);
        exclusive(f_44959_, f_44961_);
    }

    private Enchantments() {}

    private static Enchantment axeToo(int maxLevel) {
        return new Enchantment(EnchantmentCategory.WEAPON, maxLevel) {
            @Override
            public boolean m_6081_(ItemStack stack) {
                return stack.m_41720_() instanceof AxeItem || super.m_6081_(stack);
            }
        };
    }

    private static void exclusive(Enchantment... group) {
        for (Enchantment a : group) {
            for (Enchantment b : group) {
                if (a != b) a.exclude(b);
            }
        }
    }

    private static Enchantment register(String id, Enchantment enchantment) {
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation(id), enchantment);
        return enchantment;
    }
}
