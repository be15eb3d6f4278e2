// Stand-in of the game: the damage bonus of a stack's Sharpness level.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static float m_44833_(ItemStack stack, MobType mobType) {
        int level = stack.getSharpness();
        return level > 0 ? 0.5F * level + 0.5F : 0.0F;
    }
}
