// Stand-in of the game: the profiler handed to reload listeners; the mod uses none of it.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
