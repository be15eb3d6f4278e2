/*
 * Checks the item modifiers the mod produces under a loaded rule. Each test reads a fresh stack's
 * modifiers for one slot and attribute after TestHost.load has rewritten and reread the config.
 * Replace rules must yield one modifier holding the configured total less the player's base. Add
 * rules fold additions into that modifier and keep other operations apart. Each load replaces all
 * rules, but tags added to the shared items stay on them for the rest of the run.
 */
package com.g66.combatbalance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class AttributeEventHandlerTest {
    /**
     * Returns the stack's modifiers for the slot and attribute as a list, or an empty list when
     * the attribute is absent, so size, order and entries can be asserted.
     */
    private static List<AttributeModifier> modifiers(Item item, EquipmentSlot slot, Attribute attribute) {
        return List.copyOf(new ItemStack(item).m_41638_(slot).getOrDefault(attribute, List.of()));
    }

    /**
     * Configured totals of 9.0 and 1.6 become 8.0 and -2.4 because the player's own bases of 1.0
     * and 4.0 are subtracted. The UUIDs are the game's base attack damage and speed ones, so each
     * result takes the place of the sword's default.
     */
    @Test
    void replaceRuleGivesTheConfiguredMainHandTotals() throws Exception {
        TestHost.load("""
                ["minecraft:diamond_sword"]
                attack_damage = 9.0
                attack_speed = 1.6
                """);

        List<AttributeModifier> damage = modifiers(Main.DIAMOND_SWORD, EquipmentSlot.MAINHAND, Attributes.f_22281_);
        List<AttributeModifier> speed = modifiers(Main.DIAMOND_SWORD, EquipmentSlot.MAINHAND, Attributes.f_22283_);
        assertEquals(1, damage.size());
        assertEquals(UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF"), damage.get(0).id());
        assertEquals(8.0D, damage.get(0).amount(), 1e-9);
        assertEquals(1, speed.size());
        assertEquals(UUID.fromString("FA233E1C-D64B-45DC-9A5C-FDBA70A62EC3"), speed.get(0).id());
        assertEquals(-2.4D, speed.get(0).amount(), 1e-9);
    }

    /**
     * The default 6.0 plus the rule's 2.0 merges into one ADDITION modifier of 8.0. The
     * multiply_total speed entry follows the untouched -2.4 default instead of merging into it.
     */
    @Test
    void addRuleMergesAdditionsAndKeepsMultiplyTotalApart() throws Exception {
        TestHost.load("""
                ["#minecraft:swords"]
                rule = "add"
                attack_damage = 2.0
                attack_speed = { amount = 0.5, operation = "multiply_total" }
                """);

        List<AttributeModifier> damage = modifiers(Main.DIAMOND_SWORD, EquipmentSlot.MAINHAND, Attributes.f_22281_);
        assertEquals(1, damage.size());
        assertEquals(8.0D, damage.get(0).amount(), 1e-9);
        assertEquals(Operation.ADDITION, damage.get(0).operation());
        assertEquals(List.of(-2.4D, 0.5D), modifiers(Main.DIAMOND_SWORD, EquipmentSlot.MAINHAND, Attributes.f_22283_).stream()
                .map(AttributeModifier::amount).toList());
    }

    /**
     * Armor takes no subtraction here, so 8 stays 8.0 and keeps the UUID of Main's default chest
     * modifier. Nothing appears in the main hand, because the chestplate's natural slot is the
     * chest.
     */
    @Test
    void armorReplaceUsesTheSlotUuidInTheNaturalSlotOnly() throws Exception {
        TestHost.load("""
                ["minecraft:iron_chestplate"]
                armor = 8
                """);

        List<AttributeModifier> armor = modifiers(Main.IRON_CHESTPLATE, EquipmentSlot.CHEST, Attributes.f_22284_);
        assertEquals(List.of(new AttributeModifier(UUID.fromString("9F3D476D-C118-4544-8365-64846904B48E"),
                "combatbalance:item:minecraft:iron_chestplate:minecraft:generic.armor", 8.0D, Operation.ADDITION)), armor);
        assertTrue(new ItemStack(Main.IRON_CHESTPLATE).m_41638_(EquipmentSlot.MAINHAND).isEmpty());
    }

    @Test
    void tagRulesApplyInFileOrderThenTheExactRule() throws Exception {
        Main.DIAMOND_SWORD.addTag(TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("forge", "zeta")));
        // The exact section comes first in the file yet applies last, while the tag sections apply
        // in the order they appear.
        TestHost.load("""
                ["minecraft:diamond_sword"]
                rule = "add"
                attack_damage = 1.0
                ["#minecraft:swords"]
                attack_damage = 5.0
                ["#forge:zeta"]
                rule = "add"
                attack_damage = 2.0
                """);

        // 5.0 less the player's base, then +2 from the later tag, then +1 from the exact rule.
        assertEquals(7.0D, modifiers(Main.DIAMOND_SWORD, EquipmentSlot.MAINHAND, Attributes.f_22281_).get(0).amount(), 1e-9);
    }
}
