/*
 * Checks how ConfigLoader turns the TOML file into item and entity rules. It covers the accepted
 * value shapes, the commented default written when no file exists, and which malformed entries are
 * dropped without stopping the rest. Rules are read back through getMatchingItemRules for a
 * diamond sword stack and through getEntityRule for a mob type.
 */
package com.g66.combatbalance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.item.ItemStack;

class ConfigLoaderTest {
    private static final ResourceLocation ARMOR = new ResourceLocation("minecraft", "generic.armor");
    private static final ResourceLocation ATTACK_DAMAGE = new ResourceLocation("minecraft", "generic.attack_damage");
    private static final ResourceLocation ATTACK_SPEED = new ResourceLocation("minecraft", "generic.attack_speed");
    private static final ResourceLocation MAX_HEALTH = new ResourceLocation("minecraft", "generic.max_health");

    private static List<MatchedItemRule> swordRules() {
        return ConfigLoader.getMatchingItemRules(new ItemStack(Main.DIAMOND_SWORD));
    }

    /**
     * Shorthand keys resolve to minecraft:generic ids, a full id takes an amount and operation
     * table, an upper-case rule name is accepted, the integer 2 widens to 2.0, and the numeric
     * operation 1 maps to MULTIPLY_BASE. A section without a rule defaults to REPLACE. The tag
     * rule is listed ahead of the exact one even though it comes later in the file.
     */
    @Test
    void readsItemTagAndEntitySections() throws Exception {
        TestHost.load("""
                ["minecraft:diamond_sword"]
                attack_damage = 9.0
                "minecraft:generic.attack_speed" = { amount = 0.1, operation = "multiply_total" }
                ["#minecraft:swords"]
                rule = "ADD"
                attack_damage = 2
                ["minecraft:zombie"]
                max_health = { amount = 0.5, operation = 1 }
                """);

        assertEquals(List.of(
                new MatchedItemRule("#minecraft:swords", new AttributeRule(RuleMode.ADD, Map.of(ATTACK_DAMAGE, AttributeOverride.addition(2.0D)))),
                new MatchedItemRule("minecraft:diamond_sword", new AttributeRule(RuleMode.REPLACE, Map.of(
                        ATTACK_DAMAGE, AttributeOverride.addition(9.0D),
                        ATTACK_SPEED, new AttributeOverride(0.1D, Operation.MULTIPLY_TOTAL))))), swordRules());
        assertEquals(new AttributeRule(RuleMode.REPLACE, Map.of(MAX_HEALTH, new AttributeOverride(0.5D, Operation.MULTIPLY_BASE))),
                ConfigLoader.getEntityRule(Main.ZOMBIE));
    }

    @Test
    void writesTheCommentedDefaultWhenTheFileIsMissing() throws Exception {
        // A zombie rule is loaded first, so the null at the end shows that earlier rules are
        // dropped rather than left in place.
        TestHost.load("[\"minecraft:zombie\"]\narmor = 1.0\n");
        Files.delete(TestHost.CONFIG_FILE);
        ConfigLoader.load();

        String written = Files.readString(TestHost.CONFIG_FILE);
        // The default file is entirely commented out, so it yields no sword rules and no zombie
        // rule.
        assertTrue(written.startsWith("# Vanilla shorthand is supported:\n") && written.contains("# [\"#forge:tools/knives\"]\n"), written);
        assertTrue(swordRules().isEmpty());
        assertNull(ConfigLoader.getEntityRule(Main.ZOMBIE));
    }

    @Test
    void skipsBadEntriesAndLoadsTheRest() throws Exception {
        // The invalid rule name discards the whole zombie section. For the skeleton only armor
        // survives: the luck entry, the malformed id, operation 3 and the unknown operation name
        // are each dropped on their own. The chestplate entry without an amount and the malformed
        // tag leave no rules behind.
        TestHost.load("""
                ["minecraft:zombie"]
                rule = "sometimes"
                armor = 1.0
                ["minecraft:skeleton"]
                armor = 3.0
                "minecraft:generic.luck" = 1.0
                "Not An Id" = 1.0
                attack_damage = { amount = 1.0, operation = 3 }
                max_health = { amount = 1.0, operation = "double" }
                ["minecraft:stone"]
                armor = 1.0
                ["minecraft:iron_chestplate"]
                armor_toughness = { operation = "total" }
                ["#Bad Tag"]
                armor = 1.0
                """);

        assertNull(ConfigLoader.getEntityRule(Main.ZOMBIE));
        assertEquals(new AttributeRule(RuleMode.REPLACE, Map.of(ARMOR, AttributeOverride.addition(3.0D))), ConfigLoader.getEntityRule(Main.SKELETON));
        assertTrue(ConfigLoader.getMatchingItemRules(new ItemStack(Main.IRON_CHESTPLATE)).isEmpty());
        assertTrue(swordRules().isEmpty());
    }
}
