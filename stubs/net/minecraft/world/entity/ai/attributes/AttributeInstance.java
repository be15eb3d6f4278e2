// Stand-in of the game: an entity's attribute, a base and its modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double base;

    public AttributeInstance(double base) {
        this.base = base;
    }

    public double m_22115_() {
        return base;
    }

    public void m_22100_(double base) {
        this.base = base;
    }

    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }

    public Collection<AttributeModifier> getModifiers() {
        return modifiers.values();
    }

    /** (base + additions) x (1 + sum of base multipliers) x each (1 + total multiplier). */
    public double getValue() {
        double added = base;
        double baseFactor = 1.0D;
        double totalFactor = 1.0D;
        for (AttributeModifier modifier : modifiers.values()) {
            switch (modifier.operation()) {
                case ADDITION -> added += modifier.amount();
                case MULTIPLY_BASE -> baseFactor += modifier.amount();
                case MULTIPLY_TOTAL -> totalFactor *= 1.0D + modifier.amount();
            }
        }
        // The result is not clamped here, while the game clamps it into the attribute's range
        // before returning it.
        return added * baseFactor * totalFactor;
    }
}
