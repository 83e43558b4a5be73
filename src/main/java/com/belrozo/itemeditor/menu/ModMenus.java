/*
 * Holds the deferred registry of menu types under the itemeditor namespace, with a single editor
 * entry built from EditorMenu's three-argument constructor.
 */
package com.belrozo.itemeditor.menu;

import com.belrozo.itemeditor.ItemEditor;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, ItemEditor.MODID);

    /**
     * EditorMenu's constructor calls EDITOR.get(), so a menu can only be built once this entry is
     * registered.
     */
    public static final RegistryObject<MenuType<EditorMenu>> EDITOR = MENUS.register("editor", () ->
            IForgeMenuType.create(EditorMenu::new));

    private ModMenus() {}
}
