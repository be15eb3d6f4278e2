// Stand-in of the game: a kind of entity, with the attribute bases its entities start with.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.world.entity.ai.attributes.Attribute;

public class EntityType<T extends Entity> {
    private final Map<Attribute, Double> baseValues;

    public EntityType(Map<Attribute, Double> baseValues) {
        this.baseValues = baseValues;
    }

    public Map<Attribute, Double> getBaseValues() {
        return baseValues;
    }
}
