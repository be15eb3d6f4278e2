/*
 * Pairs an item rule that matched a stack with its selector text.
 */
package com.g66.combatbalance;

public record MatchedItemRule(String selector, AttributeRule rule) {
}
