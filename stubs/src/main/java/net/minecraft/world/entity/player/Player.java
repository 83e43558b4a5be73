/* Stand-in for Minecraft's Player: inventory, menus, permission level, game mode, messages and drops. */
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Player {
    private final Level level;
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final RandomSource random = RandomSource.m_216327_();
    protected int permissionLevel;
    protected boolean creative;
    /** inventoryMenu */
    public final InventoryMenu f_36095_;
    /** containerMenu: the open menu, or the inventory menu when none is open */
    public AbstractContainerMenu f_36096_;

    public Player(Level level, GameProfile gameProfile, int permissionLevel, boolean creative) {
        this.level = level;
        this.gameProfile = gameProfile;
        this.permissionLevel = permissionLevel;
        this.creative = creative;
        this.f_36095_ = new InventoryMenu(inventory);
        this.f_36096_ = f_36095_;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public RandomSource m_217043_() {
        return random;
    }

    /** hasPermissions */
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    /** isCreative */
    public boolean m_7500_() {
        return creative;
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return inventory.m_36056_();
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.f_35974_.set(inventory.f_35977_, stack);
        } else {
            inventory.f_35976_.set(0, stack);
        }
    }

    /** displayClientMessage: a chat line, or the action bar */
    public void m_5661_(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[actionbar] " : "[chat] ") + message.getString());
    }

    /** drop: the stack leaves the player into the world */
    public void m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return;
        }
        System.out.println("[drop] " + stack.m_41613_() + " " + stack.m_41786_().getString()
                + " (" + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + ")");
    }

    /** closeContainer: back to the inventory menu */
    public void m_6915_() {
        f_36096_ = f_36095_;
    }
}
