/*
 * Checks that a server reload rereads the config and reapplies it to mobs in every level of the
 * current server, and that reapplying with no server set does nothing.
 */
package com.g66.combatbalance;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.server.ServerLifecycleHooks;

class ReloadEventHandlerTest {
    @Test
    void reloadRereadsTheFileAndReappliesToEveryLevel() throws Exception {
        TestHost.load("[\"minecraft:zombie\"]\nmax_health = 40.0\n");
        List<ServerLevel> levels = List.of(new ServerLevel(), new ServerLevel());
        List<Mob> zombies = List.of(new Mob(Main.ZOMBIE), new Mob(Main.ZOMBIE));
        levels.get(0).addFreshEntity(zombies.get(0));
        levels.get(1).addFreshEntity(zombies.get(1));
        MinecraftServer server = new MinecraftServer(levels);
        ServerLifecycleHooks.setCurrentServer(server);

        // The zombies spawned under a maximum of 40 are reloaded with 10, and their health is cut
        // to the new maximum too. The empty file written afterwards restores the default base of
        // 20.
        Files.writeString(TestHost.CONFIG_FILE, "[\"minecraft:zombie\"]\nmax_health = 10.0\n");
        server.reload();
        for (Mob zombie : zombies) {
            assertEquals(10.0F, zombie.m_21233_());
            assertEquals(10.0F, zombie.m_21223_());
        }

        Files.writeString(TestHost.CONFIG_FILE, "");
        server.reload();
        for (Mob zombie : zombies) {
            assertEquals(20.0D, zombie.m_21051_(Attributes.f_22276_).m_22115_());
        }
    }

    @Test
    void reapplyDoesNothingWithoutAServer() {
        // Clears the server that the first test set globally.
        ServerLifecycleHooks.setCurrentServer(null);
        assertDoesNotThrow(EntityAttributeHandler::reapplyAllLoadedEntities);
    }
}
