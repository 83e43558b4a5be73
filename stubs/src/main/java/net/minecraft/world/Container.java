/* Stand-in for Minecraft's Container: a fixed number of item slots. */
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    /** removeItem: splits up to count items off the slot's stack. */
    ItemStack m_7407_(int slot, int count);

    /** removeItemNoUpdate: takes the whole stack out of the slot. */
    ItemStack m_8016_(int slot);

    void m_6836_(int slot, ItemStack stack);

    /** setChanged */
    void m_6596_();

    /** getMaxStackSize */
    default int m_6893_() {
        return 64;
    }
}
