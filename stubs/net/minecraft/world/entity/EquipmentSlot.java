// Stand-in of the game: the slots an item can be held or worn in.
package net.minecraft.world.entity;

import java.util.Locale;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD;

    public String m_20751_() {
        return name().toLowerCase(Locale.ROOT);
    }
}
