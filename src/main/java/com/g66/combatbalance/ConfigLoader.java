/*
 * Reads combat_balance.toml from the config directory into three static tables that the event
 * handlers query: exact item rules, item tag rules and entity rules. load clears the tables and
 * writes a commented template if the file is absent. It then turns each top-level table into an
 * AttributeRule through parseRule, parseAttributeId, parseOverride and parseOperation. A selector
 * starting with '#' becomes a tag rule; any other is looked up in the item and entity registries
 * and stored in each map it matches. getMatchingItemRules and getEntityRule only read the tables.
 */
package com.g66.combatbalance;

import static com.g66.combatbalance.CombatBalanceMod.LOGGER;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public class ConfigLoader {

    private static final String CONFIG_FILE = "combat_balance.toml";

    /**
     * Shared state filled only by load and read by the lookup methods, keyed by registry id.
     */
    private static final Map<ResourceLocation, AttributeRule> ITEM_RULES = new HashMap<>();
    /**
     * A list so tag rules keep their file order, which decides the order their matches are applied
     * in.
     */
    private static final List<ItemTagRule> ITEM_TAG_RULES = new ArrayList<>();
    private static final Map<ResourceLocation, AttributeRule> ENTITY_RULES = new HashMap<>();

    /**
     * Short names accepted as attribute keys, each mapped to its full id; any other key must be a
     * full id.
     */
    private static final Map<String, ResourceLocation> LEGACY_ATTRIBUTES = Map.ofEntries(
            Map.entry("armor", new ResourceLocation("minecraft", "generic.armor")),
            Map.entry("armor_toughness", new ResourceLocation("minecraft", "generic.armor_toughness")),
            Map.entry("attack_damage", new ResourceLocation("minecraft", "generic.attack_damage")),
            Map.entry("attack_speed", new ResourceLocation("minecraft", "generic.attack_speed")),
            Map.entry("knockback_resistance", new ResourceLocation("minecraft", "generic.knockback_resistance")),
            Map.entry("max_health", new ResourceLocation("minecraft", "generic.max_health")),
            Map.entry("movement_speed", new ResourceLocation("minecraft", "generic.movement_speed"))
    );

    public static void load() {
        // Clearing first makes a repeated load start from scratch, so rules deleted from the file
        // don't survive.
        ITEM_RULES.clear();
        ITEM_TAG_RULES.clear();
        ENTITY_RULES.clear();

        Path configPath = FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILE);

        // On a first run the template is written; since every line in it is a comment, it yields
        // zero rules.
        if (!Files.exists(configPath)) {
            createDefaultConfig(configPath);
        }

        // preserveInsertionOrder keeps selectors in file order, which fixes the order of
        // ITEM_TAG_RULES; try-with-resources closes the file config afterwards.
        try (CommentedFileConfig config = CommentedFileConfig.builder(configPath)
                .preserveInsertionOrder()
                .sync()
                .build()) {

            config.load();

            for (UnmodifiableConfig.Entry entry : config.entrySet()) {
                String selector = entry.getKey();

                Object rawSection = entry.getValue();
                // Top-level entries that aren't tables, such as a bare key = value, are ignored
                // without a warning.
                if (!(rawSection instanceof UnmodifiableConfig section)) {
                    continue;
                }

                AttributeRule rule = parseRule(selector, section);
                if (rule == null) {
                    continue;
                }

                if (selector.startsWith("#")) {
                    registerItemTagRule(selector, rule);
                    continue;
                }

                ResourceLocation id = ResourceLocation.m_135820_(selector);
                if (id == null) {
                    LOGGER.warn("Invalid selector '{}'.", selector);
                    continue;
                }

                // An id registered as both an item and an entity type is stored in both maps
                // rather than rejected.
                boolean isItem = ForgeRegistries.ITEMS.containsKey(id);
                boolean isEntity = ForgeRegistries.ENTITY_TYPES.containsKey(id);

                if (!isItem && !isEntity) {
                    LOGGER.warn("Selector '{}' matched neither an item nor an entity type.", selector);
                    continue;
                }

                if (isItem) {
                    ITEM_RULES.put(id, rule);
                    LOGGER.info("Registered item rule for '{}'", id);
                }

                if (isEntity) {
                    ENTITY_RULES.put(id, rule);
                    LOGGER.info("Registered entity rule for '{}'", id);
                }

                if (isItem && isEntity) {
                    LOGGER.warn("Selector '{}' matches both an item and an entity type. Rule will apply to both.", selector);
                }
            }

            LOGGER.info(
                    "Loaded {} exact item rule(s), {} item tag rule(s), {} entity rule(s) from {}.",
                    ITEM_RULES.size(),
                    ITEM_TAG_RULES.size(),
                    ENTITY_RULES.size(),
                    CONFIG_FILE
            );

        } catch (Exception e) {
            // Any failure is logged and swallowed. Rules registered before the failure stay in the
            // maps, so the mod can run with a partial set.
            LOGGER.error("Failed to load {}.", CONFIG_FILE, e);
        }
    }

    /**
     * Returns a new list of matching tag rules in file order, with the exact item rule last, so
     * AttributeEventHandler applies the exact rule after the tag rules. An empty list means no
     * rule applies.
     */
    public static List<MatchedItemRule> getMatchingItemRules(ItemStack stack) {
        List<MatchedItemRule> matches = new ArrayList<>();

        for (ItemTagRule tagRule : ITEM_TAG_RULES) {
            if (stack.m_204117_(tagRule.tag())) {
                // The selector kept here still carries its '#', and ends up in modifier names and
                // add-modifier UUIDs.
                matches.add(new MatchedItemRule(tagRule.selector(), tagRule.rule()));
            }
        }

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // An item without a registry key gets no exact rule but can still match tag rules.
        if (itemId != null) {
            AttributeRule exactRule = ITEM_RULES.get(itemId);
            if (exactRule != null) {
                matches.add(new MatchedItemRule(itemId.toString(), exactRule));
            }
        }

        return matches;
    }

    public static AttributeRule getEntityRule(EntityType<?> entityType) {
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entityType);
        // Null both for unregistered entity types and for types without a rule, so callers must
        // handle it.
        return entityId == null ? null : ENTITY_RULES.get(entityId);
    }

    private static void registerItemTagRule(String selector, AttributeRule rule) {
        // Drops the leading '#': "#forge:tools/knives" becomes "forge:tools/knives".
        String rawTag = selector.substring(1);
        ResourceLocation tagId = ResourceLocation.m_135820_(rawTag);

        if (tagId == null) {
            LOGGER.warn("Invalid item tag selector '{}'.", selector);
            return;
        }

        // Only the tag key is stored; membership is checked per stack in getMatchingItemRules.
        TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_, tagId);
        ITEM_TAG_RULES.add(new ItemTagRule(selector, tagId, tag, rule));
        LOGGER.info("Registered item tag rule for '#{}'", tagId);
    }

    private static AttributeRule parseRule(String selector, UnmodifiableConfig section) {
        // RuleMode.parse receives the raw 'rule' value; a null result rejects the whole section.
        RuleMode mode = RuleMode.parse(section.get("rule"));
        if (mode == null) {
            LOGGER.warn("Invalid rule on selector '{}': {}", selector, section.get("rule"));
            return null;
        }

        Map<ResourceLocation, AttributeOverride> attributes = new HashMap<>();

        for (UnmodifiableConfig.Entry attrEntry : section.entrySet()) {
            String rawAttributeName = attrEntry.getKey();

            // The 'rule' key holds the mode, not an attribute.
            if ("rule".equals(rawAttributeName)) {
                continue;
            }

            ResourceLocation attributeId = parseAttributeId(rawAttributeName);
            if (attributeId == null) {
                LOGGER.warn("Invalid attribute '{}' on selector '{}'.", rawAttributeName, selector);
                continue;
            }

            if (!ForgeRegistries.ATTRIBUTES.containsKey(attributeId)) {
                LOGGER.warn("Unknown attribute '{}' on selector '{}'.", attributeId, selector);
                continue;
            }

            AttributeOverride override = parseOverride(selector, attributeId, attrEntry.getValue());
            if (override != null) {
                // Keys resolving to the same id, such as "armor" and "minecraft:generic.armor",
                // collapse to one entry; the one read later wins.
                attributes.put(attributeId, override);
            }
        }

        // A section whose attributes were all invalid yields no rule at all instead of an empty
        // one.
        if (attributes.isEmpty()) {
            LOGGER.warn("Selector '{}' had no valid attributes.", selector);
            return null;
        }

        return new AttributeRule(mode, attributes);
    }

    private static ResourceLocation parseAttributeId(String rawName) {
        // Shorthand is tried first, so "max_health" maps to minecraft:generic.max_health. Other
        // names go to ResourceLocation.m_135820_, whose null result the caller reports.
        ResourceLocation legacy = LEGACY_ATTRIBUTES.get(rawName);
        return legacy != null ? legacy : ResourceLocation.m_135820_(rawName);
    }

    private static AttributeOverride parseOverride(String selector, ResourceLocation attributeId, Object rawValue) {
        // A bare number is always an ADDITION: attack_damage = 9.0 gives amount 9.0 with ADDITION.
        if (rawValue instanceof Number number) {
            return AttributeOverride.addition(number.doubleValue());
        }

        // Values that are neither a number nor a table give null here and fall through to the
        // missing-amount warning.
        Object rawAmount = getField(rawValue, "amount");
        Object rawOperation = getField(rawValue, "operation");

        if (rawAmount instanceof Number amountNumber) {
            // E.g. { amount = 0.05, operation = "multiply_base" } gives (0.05, MULTIPLY_BASE).
            AttributeModifier.Operation operation = parseOperation(rawOperation);
            if (operation == null) {
                LOGGER.warn("Invalid operation for attribute '{}' on selector '{}': {}", attributeId, selector, rawOperation);
                return null;
            }

            return new AttributeOverride(amountNumber.doubleValue(), operation);
        }

        LOGGER.warn("Missing or invalid 'amount' for attribute '{}' on selector '{}': {}", attributeId, selector, rawValue);
        return null;
    }

    /**
     * Reads a key from either a config table or a plain Map; any other value yields null.
     */
    private static Object getField(Object rawValue, String key) {
        if (rawValue instanceof UnmodifiableConfig config) {
            return config.get(key);
        }

        if (rawValue instanceof Map<?, ?> map) {
            return map.get(key);
        }

        return null;
    }

    private static AttributeModifier.Operation parseOperation(Object raw) {
        // A missing operation defaults to ADDITION.
        if (raw == null) {
            return AttributeModifier.Operation.ADDITION;
        }

        if (raw instanceof Number number) {
            // intValue truncates, so 1.9 selects MULTIPLY_BASE; anything outside 0 to 2 after
            // truncation is rejected.
            return switch (number.intValue()) {
                case 0 -> AttributeModifier.Operation.ADDITION;
                case 1 -> AttributeModifier.Operation.MULTIPLY_BASE;
                case 2 -> AttributeModifier.Operation.MULTIPLY_TOTAL;
                default -> null;
            };
        }

        if (raw instanceof String text) {
            // Names are case-insensitive, so "ADD" and "Total" work; Locale.ROOT keeps the
            // lowercasing independent of the system locale.
            return switch (text.toLowerCase(Locale.ROOT)) {
                case "addition", "add", "0" -> AttributeModifier.Operation.ADDITION;
                case "multiply_base", "base", "1" -> AttributeModifier.Operation.MULTIPLY_BASE;
                case "multiply_total", "total", "2" -> AttributeModifier.Operation.MULTIPLY_TOTAL;
                default -> null;
            };
        }

        return null;
    }

    /**
     * Only called by load when the file is missing, so an existing file is never overwritten.
     */
    private static void createDefaultConfig(Path path) {
        String defaultToml = """
                # Vanilla shorthand is supported:
                # armor
                # armor_toughness
                # attack_damage
                # attack_speed
                # knockback_resistance
                # max_health
                # movement_speed
                #
                # Optional rule:
                # rule = "replace" (default, will override the value with your specified value.)
                # rule = "add"     (will add on to the already present value, useful with tags.)
                #
                # Values can be:
                # - a number
                # - { amount = <number>, operation = "addition|multiply_base|multiply_total" }
                #
                # Item rule:
                # ["minecraft:diamond_sword"]
                # attack_damage = 9.0
                # attack_speed = 1.6
                #
                # Item tag rule:
                # ["#forge:tools/knives"]
                # rule = "add"
                # attack_damage = 2.0
                #
                # Entity rule:
                # ["minecraft:zombie"]
                # max_health = 40.0
                # armor = 6.0
                # attack_damage = 8.0
                # movement_speed = 0.8
                #
                # Full namespaced attributes are also supported:
                # ["minecraft:netherite_chestplate"]
                # "caverns_and_chasms:lifesteal" = { amount = 0.05, operation = "multiply_base" }
                # "caverns_and_chasms:weakness_aura" = 1.0
                """;

        try {
            // Creates the config directory if needed; a write failure is logged, and load still
            // goes on to open the path.
            Files.createDirectories(path.getParent());
            Files.writeString(path, defaultToml);
            LOGGER.info("Created default config at: {}", path);
        } catch (IOException e) {
            LOGGER.error("Could not write default config.", e);
        }
    }
}
