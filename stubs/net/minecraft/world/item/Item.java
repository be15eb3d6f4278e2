// Stand-in of the game: an item, with its natural slot, its default modifiers per slot and its tags.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    /** The game's ids of a weapon's main-hand attack damage and attack speed modifiers. */
    public static final UUID BASE_ATTACK_DAMAGE_UUID = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    public static final UUID BASE_ATTACK_SPEED_UUID = UUID.fromString("FA233E1C-D64B-45DC-9A5C-FDBA70A62EC3");

    private final EquipmentSlot equipmentSlot;
    private final Map<EquipmentSlot, Map<Attribute, List<AttributeModifier>>> defaultModifiers = new EnumMap<>(EquipmentSlot.class);
    private final Set<TagKey<Item>> tags = new HashSet<>();

    /**
     * The slot is fixed per item here, while the game derives it from the item's kind unless the
     * item overrides it.
     */
    public Item(EquipmentSlot equipmentSlot) {
        this.equipmentSlot = equipmentSlot;
    }

    public Item addDefaultModifier(EquipmentSlot slot, Attribute attribute, AttributeModifier modifier) {
        defaultModifiers.computeIfAbsent(slot, key -> new LinkedHashMap<>())
                .computeIfAbsent(attribute, key -> new ArrayList<>())
                .add(modifier);
        return this;
    }

    public Item addTag(TagKey<Item> tag) {
        tags.add(tag);
        return this;
    }

    public EquipmentSlot getEquipmentSlot() {
        return equipmentSlot;
    }

    public Map<Attribute, List<AttributeModifier>> getDefaultAttributeModifiers(EquipmentSlot slot) {
        return defaultModifiers.getOrDefault(slot, Map.of());
    }

    public boolean is(TagKey<Item> tag) {
        return tags.contains(tag);
    }

    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        // Slashes in the path stay as they are here, while the game turns them into dots.
        return "item." + id.namespace() + "." + id.path();
    }
}
