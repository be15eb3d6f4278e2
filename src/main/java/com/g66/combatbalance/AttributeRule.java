/*
 * Rule mode plus per-attribute overrides, stored as an unmodifiable copy so later edits to the
 * source map don't reach it.
 */
package com.g66.combatbalance;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public record AttributeRule(
        RuleMode mode,
        Map<ResourceLocation, AttributeOverride> attributes
) {
    public AttributeRule {
        attributes = Map.copyOf(attributes);
    }
}
