// Stand-in of the game: what a text component holds.
package net.minecraft.network.chat;

public interface ComponentContents {
}
