/* Stand-in for Forge's ForgeRegistries: the registries the mod reads, filled with vanilla samples. */
package net.minecraftforge.registries;

import java.lang.invoke.MethodHandles;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Registries.f_256913_, new ResourceLocation("air"));
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>(Registries.f_256728_, null);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = new ForgeRegistry<>(Registries.f_256762_, null);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(Registries.f_256798_, null);

    static {
        // The content classes register their entries while they initialize, as vanilla's do.
        try {
            // Only these three content classes are loaded to fill the registries, where Forge
            // fills them through the game's own bootstrap before mods read them.
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            lookup.ensureInitialized(Attributes.class);
            lookup.ensureInitialized(Items.class);
            lookup.ensureInitialized(Enchantments.class);
        } catch (IllegalAccessException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private ForgeRegistries() {}
}
