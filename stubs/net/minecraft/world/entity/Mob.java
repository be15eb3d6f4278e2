// Stand-in of the game: a mob, and the slot an item is naturally worn or held in.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type) {
        super(type);
    }

    public static EquipmentSlot m_147233_(ItemStack stack) {
        return stack.m_41720_().getEquipmentSlot();
    }
}
