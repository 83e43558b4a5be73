/* Stand-in for Minecraft's AxeItem. */
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(Tiers tier, float attackDamage, float attackSpeed, Properties properties) {
        // Unlike vanilla, this passes no mineable-block tag and strips no logs.
        super(attackDamage, attackSpeed, tier, properties);
    }
}
