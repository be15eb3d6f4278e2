// Stand-in of Forge: posted when an item stack's attribute modifiers for a slot are asked for.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class ItemAttributeModifierEvent extends Event {
    private final ItemStack stack;
    private final EquipmentSlot slotType;
    private final Map<Attribute, Collection<AttributeModifier>> modifiers = new LinkedHashMap<>();

    public ItemAttributeModifierEvent(ItemStack stack, EquipmentSlot slotType, Map<Attribute, ? extends Collection<AttributeModifier>> original) {
        this.stack = stack;
        this.slotType = slotType;
        original.forEach((attribute, list) -> modifiers.put(attribute, new ArrayList<>(list)));
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public EquipmentSlot getSlotType() {
        return slotType;
    }

    public Map<Attribute, Collection<AttributeModifier>> getModifiers() {
        // Forge hands out a read-only view here, but this map is the live one, so listeners may
        // change it directly.
        return modifiers;
    }

    public void addModifier(Attribute attribute, AttributeModifier modifier) {
        modifiers.computeIfAbsent(attribute, key -> new ArrayList<>()).add(modifier);
    }

    public void removeModifier(Attribute attribute, AttributeModifier modifier) {
        modifiers.computeIfPresent(attribute, (key, list) -> list.remove(modifier) && list.isEmpty() ? null : list);
    }
}
