/* Stand-in for Minecraft's MenuType: a registered factory of menus of one kind. */
package net.minecraft.world.inventory;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> constructor;

    public MenuType(IContainerFactory<T> constructor) {
        this.constructor = constructor;
    }

    /** create: builds a menu without extra data */
    public T m_39985_(int id, Inventory inventory) {
        return constructor.create(id, inventory, new FriendlyByteBuf(Unpooled.buffer()));
    }
}
