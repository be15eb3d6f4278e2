// Stand-in of the game: a mob's kind, for enchantment damage bonuses; f_21640_ is the undefined kind.
package net.minecraft.world.entity;

public class MobType {
    public static final MobType f_21640_ = new MobType();
}
