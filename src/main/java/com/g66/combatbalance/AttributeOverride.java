/*
 * Pairs a modifier amount with its operation; addition builds the ADDITION form used for
 * bare-number config values.
 */
package com.g66.combatbalance;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record AttributeOverride(double amount, AttributeModifier.Operation operation) {
    public static AttributeOverride addition(double amount) {
        return new AttributeOverride(amount, AttributeModifier.Operation.ADDITION);
    }
}
