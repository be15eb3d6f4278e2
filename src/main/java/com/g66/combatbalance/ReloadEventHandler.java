/*
 * Registers a reload listener so each /reload re-reads the config and reapplies entity rules to
 * loaded entities. The prepare step does no work and returns null; the apply step loads the config
 * before refreshing entities, since refreshing reads the newly loaded rules, then logs.
 */
package com.g66.combatbalance;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ReloadEventHandler {
    @SubscribeEvent
    public void onAddReloadListener(AddReloadListenerEvent event) {
        event.addListener(new SimplePreparableReloadListener<Void>() {
            @Override
            protected Void m_5944_(ResourceManager resourceManager, ProfilerFiller profiler) {
                return null;
            }

            @Override
            protected void m_5787_(Void unused, ResourceManager resourceManager, ProfilerFiller profiler) {
                ConfigLoader.load();
                EntityAttributeHandler.reapplyAllLoadedEntities();
                CombatBalanceMod.LOGGER.info("Reloaded combat_balance.toml via /reload.");
            }
        });
    }
}
