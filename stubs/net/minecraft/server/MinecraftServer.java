// Stand-in of the game: a server with its levels and its /reload command.
package net.minecraft.server;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;

public class MinecraftServer {
    private final List<ServerLevel> levels;

    public MinecraftServer(List<ServerLevel> levels) {
        this.levels = levels;
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    /** /reload: collects the reload listeners, then runs each, prepare before apply. */
    public void reload() {
        // Runs at once on this thread; the game reloads asynchronously.
        AddReloadListenerEvent event = MinecraftForge.EVENT_BUS.post(new AddReloadListenerEvent());
        for (SimplePreparableReloadListener<?> listener : event.getListeners()) {
            listener.reload(new ResourceManager() {}, new ProfilerFiller() {});
        }
    }
}
