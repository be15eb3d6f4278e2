/*
 * The static block runs once per test JVM, on first use, so every test shares one mod instance and
 * one temporary game folder, and load rewrites the single config file each time.
 */
package com.g66.combatbalance;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Plays the host for the tests: the example's items and mobs, the mod loaded once, the game folder
 * in a temporary one.
 */
final class TestHost {
    static final Path CONFIG_FILE;

    static {
        try {
            // The game folder must be set before Main.loadMod, so that the config path and the
            // mod's first load both point into the temporary folder.
            Path gameDir = Files.createTempDirectory("combatbalance");
            FMLPaths.setGameDir(gameDir);
            CONFIG_FILE = FMLPaths.CONFIGDIR.get().resolve("combat_balance.toml");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Main.loadMod();
    }

    private TestHost() {
    }

    static void load(String toml) throws IOException {
        Files.writeString(CONFIG_FILE, toml);
        ConfigLoader.load();
    }

    /**
     * A fresh ServerLevel posts the join event from a server-side level, which the entity handler
     * requires before it acts.
     */
    static Mob spawn(EntityType<Mob> type) {
        Mob mob = new Mob(type);
        new ServerLevel().addFreshEntity(mob);
        return mob;
    }
}
