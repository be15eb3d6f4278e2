/*
 * Rewrites the modifiers an item stack grants when equipped, following the rules ConfigLoader
 * matched for it. onItemAttributes gathers the matches and skips every slot but the one
 * Mob.m_147233_ returns. It passes each configured attribute to replaceAttribute or
 * addOrMergeAttribute, depending on the rule's mode. Both paths edit the event's modifier map in
 * place, so matches apply in list order and each sees what earlier ones left. Modifier UUIDs are
 * built deterministically from slot, attribute and operation, and add rules also include the
 * selector.
 */
package com.g66.combatbalance;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class AttributeEventHandler {

    /**
     * Fixed UUIDs for ADDITION replace modifiers in the four armor slots, returned by
     * getArmorSlotUUID.
     */
    private static final UUID UUID_ARMOR_FEET = UUID.fromString("845DB27C-C624-495F-8C9F-6020A9A58B6B");
    private static final UUID UUID_ARMOR_LEGS = UUID.fromString("D8499B04-0E66-4726-AB29-64469D734E0D");
    private static final UUID UUID_ARMOR_CHEST = UUID.fromString("9F3D476D-C118-4544-8365-64846904B48E");
    private static final UUID UUID_ARMOR_HEAD = UUID.fromString("2AD3F246-FEE1-4E67-B886-69FD380BB150");

    /**
     * Fixed UUIDs for main-hand ADDITION replace modifiers on Attributes.f_22281_ and
     * Attributes.f_22283_.
     */
    private static final UUID UUID_ATTACK_DAMAGE = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    private static final UUID UUID_ATTACK_SPEED = UUID.fromString("FA233E1C-D64B-45DC-9A5C-FDBA70A62EC3");

    private static final double BASE_PLAYER_ATTACK_DAMAGE = 1.0D;
    private static final double BASE_PLAYER_ATTACK_SPEED = 4.0D;

    /**
     * LOWEST priority runs this after higher-priority listeners, so the modifiers it removes, sums
     * or replaces include theirs.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onItemAttributes(ItemAttributeModifierEvent event) {
        // An empty list means no tag or exact rule applies, so the event is left untouched.
        List<MatchedItemRule> matches = ConfigLoader.getMatchingItemRules(event.getItemStack());
        if (matches.isEmpty()) {
            return;
        }

        EquipmentSlot slot = event.getSlotType();

        // Only apply rules in the slot the item is naturally equipped in
        EquipmentSlot naturalSlot = Mob.m_147233_(event.getItemStack());
        if (slot != naturalSlot) {
            return;
        }

        // A later REPLACE wipes what earlier matches added for that attribute, while a later
        // mergeable ADD folds earlier amounts into its own modifier. Example: a tag rule adding
        // 2.0 followed by an exact rule replacing with 9.0 leaves only the replace modifier.
        for (MatchedItemRule match : matches) {
            AttributeRule rule = match.rule();

            for (Map.Entry<ResourceLocation, AttributeOverride> entry : rule.attributes().entrySet()) {
                ResourceLocation attributeId = entry.getKey();
                AttributeOverride override = entry.getValue();

                Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attributeId);
                // Unregistered attributes are skipped instead of failing the whole event.
                if (attribute == null) {
                    continue;
                }

                if (rule.mode() == RuleMode.REPLACE) {
                    replaceAttribute(event, slot, match.selector(), attributeId, attribute, override);
                } else {
                    addOrMergeAttribute(event, slot, match.selector(), attributeId, attribute, override);
                }
            }
        }
    }

    /**
     * Clears every modifier on the attribute, of any operation or source, then adds one. So when
     * two REPLACE matches hit the same attribute, only the later one's value remains.
     */
    private static void replaceAttribute(
            ItemAttributeModifierEvent event,
            EquipmentSlot slot,
            String selector,
            ResourceLocation attributeId,
            Attribute attribute,
            AttributeOverride override
    ) {
        removeAllModifiers(event, attribute);

        event.addModifier(
                attribute,
                new AttributeModifier(
                        getReplaceModifierUuid(slot, attributeId, attribute, override.operation()),
                        "combatbalance:item:" + selector + ":" + attributeId,
                        getReplaceAmount(slot, attribute, override),
                        override.operation()
                )
        );
    }

    /**
     * For ADDITION and MULTIPLY_BASE, existing modifiers with the same operation are removed and
     * replaced by one holding their sum plus the configured amount. For example, existing 3.0 and
     * 2.0 with a configured 2.0 become one 7.0 modifier. Other operations just stack a new
     * modifier.
     */
    private static void addOrMergeAttribute(
            ItemAttributeModifierEvent event,
            EquipmentSlot slot,
            String selector,
            ResourceLocation attributeId,
            Attribute attribute,
            AttributeOverride override
    ) {
        AttributeModifier.Operation operation = override.operation();

        if (canMerge(operation)) {
            double currentAmount = removeAndSumModifiers(event, attribute, operation);

            event.addModifier(
                    attribute,
                    new AttributeModifier(
                            getAddModifierUuid(slot, selector, attributeId, operation),
                            "combatbalance:item:" + selector + ":" + attributeId,
                            currentAmount + override.amount(),
                            operation
                    )
            );
        } else {
            // Not summed, so this stacks beside existing modifiers; the selector in the UUID keeps
            // modifiers from different selectors apart.
            event.addModifier(
                    attribute,
                    new AttributeModifier(
                            getAddModifierUuid(slot, selector, attributeId, operation),
                            "combatbalance:item:" + selector + ":" + attributeId,
                            override.amount(),
                            operation
                    )
            );
        }
    }

    private static boolean canMerge(AttributeModifier.Operation operation) {
        return operation == AttributeModifier.Operation.ADDITION
                || operation == AttributeModifier.Operation.MULTIPLY_BASE;
    }

    // Configured main-hand damage/speed values are totals, so the player's base value is subtracted
    private static double getReplaceAmount(EquipmentSlot slot, Attribute attribute, AttributeOverride override) {
        double configuredValue = override.amount();
        // Only main-hand ADDITION is adjusted: a configured 9.0 on Attributes.f_22281_ gives 9.0 -
        // 1.0 = 8.0, and 1.6 on Attributes.f_22283_ gives 1.6 - 4.0 = -2.4. All other cases return
        // the amount unchanged.
        if (slot == EquipmentSlot.MAINHAND && override.operation() == AttributeModifier.Operation.ADDITION) {
            if (attribute == Attributes.f_22281_) {
                return configuredValue - BASE_PLAYER_ATTACK_DAMAGE;
            }
            if (attribute == Attributes.f_22283_) {
                return configuredValue - BASE_PLAYER_ATTACK_SPEED;
            }
        }
        return configuredValue;
    }

    /**
     * Fixed UUIDs cover main-hand ADDITION on the two attack attributes and ADDITION in armor
     * slots; anything else gets a name-based UUID. The selector is left out, so replace modifiers
     * for one slot, attribute and operation share a UUID across rules.
     */
    private static UUID getReplaceModifierUuid(
            EquipmentSlot slot,
            ResourceLocation attributeId,
            Attribute attribute,
            AttributeModifier.Operation operation
    ) {
        if (operation == AttributeModifier.Operation.ADDITION) {
            if (slot == EquipmentSlot.MAINHAND) {
                if (attribute == Attributes.f_22281_) {
                    return UUID_ATTACK_DAMAGE;
                }
                if (attribute == Attributes.f_22283_) {
                    return UUID_ATTACK_SPEED;
                }
            }

            // Main-hand ADDITION on other attributes gets null here and falls through to the
            // name-based UUID.
            UUID armorUuid = getArmorSlotUUID(slot);
            if (armorUuid != null) {
                return armorUuid;
            }
        }

        // nameUUIDFromBytes hashes the string into a version 3 UUID, so equal inputs give equal
        // UUIDs on every run.
        return UUID.nameUUIDFromBytes(("combatbalance:replace:" + slot.m_20751_() + ":" + attributeId + ":" + operation.name())
                .getBytes(StandardCharsets.UTF_8));
    }

    private static UUID getAddModifierUuid(
            EquipmentSlot slot,
            String selector,
            ResourceLocation attributeId,
            AttributeModifier.Operation operation
    ) {
        // Including the selector gives a tag rule and an exact rule on the same slot, attribute
        // and operation different UUIDs.
        return UUID.nameUUIDFromBytes(
                ("combatbalance:add:" + selector + ":" + slot.m_20751_() + ":" + attributeId + ":" + operation.name())
                        .getBytes(StandardCharsets.UTF_8)
        );
    }

    private static UUID getArmorSlotUUID(EquipmentSlot slot) {
        return switch (slot) {
            case FEET -> UUID_ARMOR_FEET;
            case LEGS -> UUID_ARMOR_LEGS;
            case CHEST -> UUID_ARMOR_CHEST;
            case HEAD -> UUID_ARMOR_HEAD;
            default -> null;
        };
    }

    private static double removeAndSumModifiers(
            ItemAttributeModifierEvent event,
            Attribute attribute,
            AttributeModifier.Operation operation
    ) {
        // Stays 0.0 when no modifier exists, so the merged amount equals the configured one.
        double total = 0.0D;

        Collection<AttributeModifier> existing = event.getModifiers().get(attribute);
        if (existing == null || existing.isEmpty()) {
            return total;
        }

        // Iterates a snapshot so removing from the event mid-loop doesn't touch the collection
        // being walked.
        for (AttributeModifier modifier : List.copyOf(existing)) {
            if (modifier.m_22217_() == operation) {
                total += modifier.m_22218_();
                event.removeModifier(attribute, modifier);
            }
        }

        return total;
    }

    private static void removeAllModifiers(ItemAttributeModifierEvent event, Attribute attribute) {
        Collection<AttributeModifier> existing = event.getModifiers().get(attribute);
        if (existing == null || existing.isEmpty()) {
            return;
        }

        for (AttributeModifier modifier : List.copyOf(existing)) {
            event.removeModifier(attribute, modifier);
        }
    }
}
