// Stand-in of the game: the key of a registry holding values of type T.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
