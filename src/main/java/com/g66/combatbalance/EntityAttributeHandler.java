/*
 * Applies configured per-entity-type attribute rules to living entities on the server, either by
 * overwriting attribute base values (REPLACE) or by attaching modifiers (ADD). The join event and
 * the reload pass both end in refreshEntity, which first strips the modifiers this class attached
 * earlier, then restores or overwrites base values, then caps health at the new maximum, so
 * running it twice on one entity gives the same result instead of stacking. Base values displaced
 * by REPLACE are recorded in the entity's Forge persistent data under combatbalance/OriginalBases,
 * keyed by attribute id, and put back once a rule stops covering that attribute.
 */
package com.g66.combatbalance;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

public class EntityAttributeHandler {
    /**
     * Top-level key in the entity's persistent data under which this class keeps its state;
     * cleanupState drops it once nothing is left inside.
     */
    private static final String DATA_KEY = "combatbalance";
    /**
     * Nested compound mapping an attribute id string to the base value it had before REPLACE
     * overwrote it.
     */
    private static final String ORIGINAL_BASES_KEY = "OriginalBases";

    // NBT tag type ids
    private static final int TAG_DOUBLE = 6;
    private static final int TAG_COMPOUND = 10;

    /**
     * LOWEST priority runs this after handlers at higher priorities have seen the join.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onEntityJoin(EntityJoinLevelEvent event) {
        // Attribute changes are made only on the server side; client copies of the entity are left
        // alone.
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (event.getEntity() instanceof LivingEntity living) {
            refreshEntity(living);
        }
    }

    /**
     * Re-runs refreshEntity on every living entity in every loaded level; the reload listener
     * calls it after the config is read again so already-spawned entities pick up the new rules.
     */
    public static void reapplyAllLoadedEntities() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server there are no levels to walk.
        if (server == null) {
            return;
        }
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof LivingEntity living) {
                    refreshEntity(living);
                }
            }
        }
    }

    /**
     * Order matters: stale ADD modifiers are removed first, so a rule that changed from ADD to
     * REPLACE or was deleted leaves none behind, and base values are restored before new ADD
     * modifiers go on so they sit on the original base.
     */
    public static void refreshEntity(LivingEntity living) {
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(living.m_6095_());
        // Types without a registry key get no handling at all, not even restoration.
        if (entityId == null) {
            return;
        }

        removeManagedAddModifiers(living, entityId);

        AttributeRule rule = ConfigLoader.getEntityRule(living.m_6095_());
        // No rule for this type: undo any earlier REPLACE so the entity returns to its recorded
        // original values.
        if (rule == null) {
            restoreAllOriginalBases(living);
            clampHealth(living);
            return;
        }

        if (rule.mode() == RuleMode.REPLACE) {
            applyReplaceRule(living, rule);
        } else {
            // Switching from REPLACE to ADD must put the originals back first, otherwise the ADD
            // modifiers would sit on top of the replaced base.
            restoreAllOriginalBases(living);
            applyAddRule(living, entityId, rule);
        }

        clampHealth(living);
    }

    /**
     * The old base is written only when absent, so a later refresh does not overwrite it with the
     * replaced value: base 20 and amount 40 store 20 on the first call; on the next call 20 is
     * already stored and stays.
     */
    private static void applyReplaceRule(LivingEntity living, AttributeRule rule) {
        CompoundTag originalBases = getOriginalBases(living, true);
        Set<String> keep = new HashSet<>();

        for (Map.Entry<ResourceLocation, AttributeOverride> entry : rule.attributes().entrySet()) {
            ResourceLocation attributeId = entry.getKey();
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attributeId);
            // Ids not in the attribute registry and attributes this entity lacks are skipped and
            // never recorded.
            if (attribute == null) {
                continue;
            }

            AttributeInstance instance = living.m_21051_(attribute);
            if (instance == null) {
                continue;
            }

            String key = attributeId.toString();
            if (!originalBases.m_128425_(key, TAG_DOUBLE)) {
                originalBases.m_128347_(key, instance.m_22115_());
            }

            instance.m_22100_(entry.getValue().amount());
            keep.add(key);
        }

        // Restores attributes replaced under an older version of the rule but absent from this
        // one; keys in keep stay recorded.
        restoreOriginalBasesExcept(living, keep);
    }

    private static void applyAddRule(LivingEntity living, ResourceLocation entityId, AttributeRule rule) {
        for (Map.Entry<ResourceLocation, AttributeOverride> entry : rule.attributes().entrySet()) {
            ResourceLocation attributeId = entry.getKey();
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attributeId);
            if (attribute == null) {
                continue;
            }

            AttributeInstance instance = living.m_21051_(attribute);
            if (instance == null) {
                continue;
            }

            AttributeOverride override = entry.getValue();
            UUID uuid = getEntityModifierUuid(entityId, attributeId);
            // Removing the id first means the add never meets a modifier with the same UUID
            // already in place.
            instance.m_22120_(uuid);
            instance.m_22118_(new AttributeModifier(
                    uuid,
                    "combatbalance:entity:" + entityId + ":" + attributeId,
                    override.amount(),
                    override.operation()
            ));
        }
    }

    /**
     * Scans every registered attribute, not just the rule's, since the rule may have changed since
     * the modifiers were added; only ids derived from this entity type are removed, so modifiers
     * from other sources stay.
     */
    private static void removeManagedAddModifiers(LivingEntity living, ResourceLocation entityId) {
        for (Attribute attribute : ForgeRegistries.ATTRIBUTES.getValues()) {
            ResourceLocation attributeId = ForgeRegistries.ATTRIBUTES.getKey(attribute);
            if (attributeId == null) {
                continue;
            }

            AttributeInstance instance = living.m_21051_(attribute);
            if (instance == null) {
                continue;
            }

            instance.m_22120_(getEntityModifierUuid(entityId, attributeId));
        }
    }

    // Deterministic id so the same modifier can be found and removed again later
    private static UUID getEntityModifierUuid(ResourceLocation entityId, ResourceLocation attributeId) {
        // Built from the same string used as the modifier name, so the id stays the same across
        // restarts and reloads.
        return UUID.nameUUIDFromBytes(("combatbalance:entity:" + entityId + ":" + attributeId).getBytes(StandardCharsets.UTF_8));
    }

    private static void restoreAllOriginalBases(LivingEntity living) {
        restoreOriginalBasesExcept(living, Set.of());
    }

    private static void restoreOriginalBasesExcept(LivingEntity living, Set<String> keep) {
        CompoundTag originalBases = getOriginalBases(living, false);
        if (originalBases == null) {
            return;
        }

        // Iterates a copy because entries are removed from the compound inside the loop.
        for (String key : Set.copyOf(originalBases.m_128431_())) {
            if (keep.contains(key)) {
                continue;
            }

            ResourceLocation attributeId = ResourceLocation.m_135820_(key);
            // A key that does not parse as an id, or names an attribute no longer registered, is
            // discarded since it can never be restored.
            if (attributeId == null) {
                originalBases.m_128473_(key);
                continue;
            }

            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attributeId);
            if (attribute == null) {
                originalBases.m_128473_(key);
                continue;
            }

            AttributeInstance instance = living.m_21051_(attribute);
            // The key is dropped even when the entity lacks the attribute or the stored value is
            // not a double.
            if (instance != null && originalBases.m_128425_(key, TAG_DOUBLE)) {
                instance.m_22100_(originalBases.m_128459_(key));
            }
            originalBases.m_128473_(key);
        }

        cleanupState(living);
    }

    /**
     * With create false this returns null instead of adding anything, so restore paths leave no
     * empty tags behind; with create true it builds any missing level, replacing a non-compound
     * value under either key.
     */
    private static CompoundTag getOriginalBases(LivingEntity living, boolean create) {
        CompoundTag persistent = living.getPersistentData();
        if (!persistent.m_128425_(DATA_KEY, TAG_COMPOUND)) {
            if (!create) {
                return null;
            }
            persistent.m_128365_(DATA_KEY, new CompoundTag());
        }

        CompoundTag state = persistent.m_128469_(DATA_KEY);
        if (!state.m_128425_(ORIGINAL_BASES_KEY, TAG_COMPOUND)) {
            if (!create) {
                return null;
            }
            state.m_128365_(ORIGINAL_BASES_KEY, new CompoundTag());
        }
        return state.m_128469_(ORIGINAL_BASES_KEY);
    }

    /**
     * Removes OriginalBases when empty, then the combatbalance tag when that is empty too, so
     * entities with nothing recorded carry no leftover data.
     */
    private static void cleanupState(LivingEntity living) {
        CompoundTag persistent = living.getPersistentData();
        if (!persistent.m_128425_(DATA_KEY, TAG_COMPOUND)) {
            return;
        }

        CompoundTag state = persistent.m_128469_(DATA_KEY);
        if (state.m_128425_(ORIGINAL_BASES_KEY, TAG_COMPOUND) && state.m_128469_(ORIGINAL_BASES_KEY).m_128431_().isEmpty()) {
            state.m_128473_(ORIGINAL_BASES_KEY);
        }
        if (state.m_128431_().isEmpty()) {
            persistent.m_128473_(DATA_KEY);
        }
    }

    /**
     * Lowers current health to the maximum when a rule or a restore shrank the maximum below it:
     * maximum 20 and health 35 becomes 20. Health below the maximum is never raised.
     */
    private static void clampHealth(LivingEntity living) {
        if (living.m_21051_(Attributes.f_22276_) == null) {
            return;
        }

        float maxHealth = living.m_21233_();
        if (living.m_21223_() > maxHealth) {
            living.m_21153_(maxHealth);
        }
    }
}
