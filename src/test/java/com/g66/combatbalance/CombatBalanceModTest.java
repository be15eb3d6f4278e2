/*
 * Runs the mod end to end through its event buses. The config is written directly and
 * load-complete is posted to reread it. Then item modifiers, a spawned mob, tooltip lines and the
 * reload listener list are each checked once.
 */
package com.g66.combatbalance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

class CombatBalanceModTest {
    @Test
    void loadCompleteLoadsTheFileAndTheFourHandlersAnswerOnTheBus() throws Exception {
        // Touching TestHost.CONFIG_FILE first runs TestHost's static setup, which already loads
        // the mod, and the post below makes it read this new file. The configured 9.0 becomes 8.0
        // once the player's base of 1.0 is taken off, and the tooltip adds it back to show 9.
        Files.writeString(TestHost.CONFIG_FILE, """
                ["minecraft:diamond_sword"]
                attack_damage = 9.0
                ["minecraft:zombie"]
                max_health = 40.0
                """);
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLLoadCompleteEvent());

        ItemStack sword = new ItemStack(Main.DIAMOND_SWORD);
        assertEquals(8.0D, sword.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_).iterator().next().amount());
        assertEquals(40.0F, TestHost.spawn(Main.ZOMBIE).m_21233_());
        // The replaced damage modifier comes back after speed; the tooltip handler sorts it first.
        List<Component> lines = sword.getTooltipLines();
        assertEquals("DARK_GREEN attribute.modifier.equals.0[9, attribute.name.generic.attack_damage]", lines.get(2).toString());
        assertEquals(1, MinecraftForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners().size());
    }
}
