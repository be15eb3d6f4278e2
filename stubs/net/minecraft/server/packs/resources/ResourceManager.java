// Stand-in of the game: the resources handed to reload listeners; the mod uses none of them.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
