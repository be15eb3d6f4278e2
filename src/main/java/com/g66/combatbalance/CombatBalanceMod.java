/*
 * Mod entry point: the constructor hooks config loading to the load-complete lifecycle event and
 * registers four handler instances on the Forge event bus.
 */
package com.g66.combatbalance;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(CombatBalanceMod.MOD_ID)
public class CombatBalanceMod {

    public static final String MOD_ID = "combatbalance";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public CombatBalanceMod() {
        FMLJavaModLoadingContext.get()
                .getModEventBus()
                .addListener(this::onLoadComplete);

        MinecraftForge.EVENT_BUS.register(new AttributeEventHandler());
        MinecraftForge.EVENT_BUS.register(new EntityAttributeHandler());
        MinecraftForge.EVENT_BUS.register(new TooltipEventHandler());
        MinecraftForge.EVENT_BUS.register(new ReloadEventHandler());
    }

    private void onLoadComplete(FMLLoadCompleteEvent event) {
        // Until this runs, the rule tables are empty and no handler finds a match.
        ConfigLoader.load();
    }
}
