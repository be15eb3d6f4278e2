/*
 * Config rule applying an attribute rule to items in a tag, keeping its selector text.
 */
package com.g66.combatbalance;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public record ItemTagRule(String selector, ResourceLocation tagId, TagKey<Item> tag, AttributeRule rule) {
}
