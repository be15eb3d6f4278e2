/*
 * Checks the tooltip lines for items, compared as strings of style, translation key and arguments.
 * It covers merged totals under add rules, sorting of attribute lines within each slot section,
 * and separate lines when only a non-addition override is configured.
 */
package com.g66.combatbalance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

class TooltipEventHandlerTest {
    private static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines().stream().map(Object::toString).toList();
    }

    /**
     * These modifiers use random UUIDs rather than the weapon base ones, so their lines show as
     * plus or take instead of as totals.
     */
    private static AttributeModifier modifier(double amount) {
        return new AttributeModifier(UUID.randomUUID(), "test", amount, Operation.ADDITION);
    }

    /**
     * Damage of 6.0 + 2.0, plus the player's 1.0, shows as the total 9. Speed of -2.4 + 0.5, plus
     * the player's 4.0, shows as 2.1. Sharpness 2 is expected to add 1.5 to the damage, giving
     * 10.5.
     */
    @Test
    void addRuleMergesMainHandAdditionsIntoOneTotal() throws Exception {
        TestHost.load("""
                ["#minecraft:swords"]
                rule = "add"
                attack_damage = 2.0
                attack_speed = 0.5
                """);
        ItemStack sword = new ItemStack(Main.DIAMOND_SWORD);

        assertEquals(List.of("item.minecraft.diamond_sword", "GRAY item.modifiers.mainhand",
                "DARK_GREEN attribute.modifier.equals.0[9, attribute.name.generic.attack_damage]",
                "DARK_GREEN attribute.modifier.equals.0[2.1, attribute.name.generic.attack_speed]"), tooltip(sword));
        sword.setSharpness(2);
        assertEquals("DARK_GREEN attribute.modifier.equals.0[10.5, attribute.name.generic.attack_damage]", tooltip(sword).get(2));
    }

    /**
     * The boots' modifiers are added out of order. The expected lines list each section's
     * attributes in name order, with the main hand before the feet, and the negative amount
     * appears as a RED take line.
     */
    @Test
    void sortsEverySectionEvenWithoutARule() throws Exception {
        TestHost.load("");
        Item boots = ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", "test_boots"), new Item(EquipmentSlot.FEET)
                .addDefaultModifier(EquipmentSlot.MAINHAND, Attributes.f_22283_, modifier(-1.0D))
                .addDefaultModifier(EquipmentSlot.MAINHAND, Attributes.f_22281_, modifier(3.0D))
                .addDefaultModifier(EquipmentSlot.FEET, Attributes.MOVEMENT_SPEED, modifier(0.1D))
                .addDefaultModifier(EquipmentSlot.FEET, Attributes.f_22278_, modifier(0.1D))
                .addDefaultModifier(EquipmentSlot.FEET, Attributes.f_22285_, modifier(3.0D))
                .addDefaultModifier(EquipmentSlot.FEET, Attributes.f_22284_, modifier(3.0D)));

        assertEquals(List.of("item.minecraft.test_boots", "GRAY item.modifiers.mainhand",
                "BLUE attribute.modifier.plus.0[3, attribute.name.generic.attack_damage]",
                "RED attribute.modifier.take.0[1, attribute.name.generic.attack_speed]",
                "GRAY item.modifiers.feet",
                "BLUE attribute.modifier.plus.0[3, attribute.name.generic.armor]",
                "BLUE attribute.modifier.plus.0[3, attribute.name.generic.armor_toughness]",
                "BLUE attribute.modifier.plus.0[0.1, attribute.name.generic.knockback_resistance]",
                "BLUE attribute.modifier.plus.0[0.1, attribute.name.generic.movement_speed]"), tooltip(new ItemStack(boots)));
    }

    /**
     * The multiply_total 0.1 stays on its own line, shown as 10 with the operation's index 2 in
     * the key. The default damage line still totals 7 (6.0 + 1.0), and speed totals 1.6 (-2.4 +
     * 4.0).
     */
    @Test
    void keepsLinesApartWithoutAnAdditionOverride() throws Exception {
        TestHost.load("""
                ["#minecraft:swords"]
                rule = "add"
                attack_damage = { amount = 0.1, operation = "multiply_total" }
                """);

        assertEquals(List.of("item.minecraft.diamond_sword", "GRAY item.modifiers.mainhand",
                "DARK_GREEN attribute.modifier.equals.0[7, attribute.name.generic.attack_damage]",
                "BLUE attribute.modifier.plus.2[10, attribute.name.generic.attack_damage]",
                "DARK_GREEN attribute.modifier.equals.0[1.6, attribute.name.generic.attack_speed]"), tooltip(new ItemStack(Main.DIAMOND_SWORD)));
    }
}
