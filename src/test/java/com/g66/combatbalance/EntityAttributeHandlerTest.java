/*
 * Checks how the entity handler rewrites mob attribute bases when a mob joins a server level or
 * when refreshEntity is called. Replaced bases are recorded once in persistent data and restored
 * when the rule goes away. Add rules apply on top of the restored originals. Mobs come from
 * TestHost.spawn or, for the client case, are posted by hand.
 */
package com.g66.combatbalance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.Main;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

class EntityAttributeHandlerTest {
    private static final String REPLACE_ZOMBIE = """
            ["minecraft:zombie"]
            max_health = 40.0
            armor = 6.0
            """;

    private static double base(Mob mob, Attribute attribute) {
        return mob.m_21051_(attribute).m_22115_();
    }

    /**
     * Current health stays 20 although the maximum rises to 40. The second refresh must not record
     * the replaced 40 and 6 as originals, so the stored values stay the zombie's defaults of 20
     * and 2. With the rule gone, health above the restored maximum is cut from 35 to 20, and the
     * mod's data is removed.
     */
    @Test
    void replaceKeepsOriginalsAndRemovingTheRuleRestoresThem() throws Exception {
        TestHost.load(REPLACE_ZOMBIE);
        Mob zombie = TestHost.spawn(Main.ZOMBIE);

        assertEquals(40.0D, base(zombie, Attributes.f_22276_));
        assertEquals(6.0D, base(zombie, Attributes.f_22284_));
        assertEquals(20.0F, zombie.m_21223_());
        EntityAttributeHandler.refreshEntity(zombie);
        CompoundTag originals = zombie.getPersistentData().m_128469_("combatbalance").m_128469_("OriginalBases");
        assertEquals(20.0D, originals.m_128459_("minecraft:generic.max_health"));
        assertEquals(2.0D, originals.m_128459_("minecraft:generic.armor"));

        zombie.m_21153_(35.0F);
        TestHost.load("");
        EntityAttributeHandler.refreshEntity(zombie);
        assertEquals(20.0D, base(zombie, Attributes.f_22276_));
        assertEquals(2.0D, base(zombie, Attributes.f_22284_));
        assertEquals(20.0F, zombie.m_21223_());
        assertTrue(zombie.getPersistentData().m_128431_().isEmpty());
    }

    /**
     * The zombie first gets replaced bases, then the rule changes to add. Refreshing twice leaves
     * one modifier whose UUID is derived from the entity and attribute ids, so a repeat overwrites
     * it instead of stacking. The restored base of 20 times 1.5 gives 30. Armor, absent from the
     * new rule, returns to 2.
     */
    @Test
    void addRuleAddsOneDerivedModifierAfterRestoringReplacedBases() throws Exception {
        TestHost.load(REPLACE_ZOMBIE);
        Mob zombie = TestHost.spawn(Main.ZOMBIE);
        TestHost.load("""
                ["minecraft:zombie"]
                rule = "add"
                max_health = { amount = 0.5, operation = "multiply_base" }
                """);
        EntityAttributeHandler.refreshEntity(zombie);
        EntityAttributeHandler.refreshEntity(zombie);

        UUID id = UUID.nameUUIDFromBytes("combatbalance:entity:minecraft:zombie:minecraft:generic.max_health".getBytes(StandardCharsets.UTF_8));
        assertEquals(List.of(id), zombie.m_21051_(Attributes.f_22276_).getModifiers().stream().map(AttributeModifier::id).toList());
        assertEquals(30.0F, zombie.m_21233_());
        assertEquals(2.0D, base(zombie, Attributes.f_22284_));
    }

    /**
     * A zombie joining a client level, Level(true), gets no changes and no data, and a skeleton
     * with no rule keeps 20.
     */
    @Test
    void leavesOtherTypesAndClientLevelsAlone() throws Exception {
        TestHost.load(REPLACE_ZOMBIE);
        Mob zombie = new Mob(Main.ZOMBIE);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(zombie, new Level(true)));

        assertEquals(20.0D, base(zombie, Attributes.f_22276_));
        assertEquals(20.0D, base(TestHost.spawn(Main.SKELETON), Attributes.f_22276_));
        assertTrue(zombie.getPersistentData().m_128431_().isEmpty());
    }
}
