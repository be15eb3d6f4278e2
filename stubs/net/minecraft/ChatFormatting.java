// Stand-in of the game: the text colours its tooltip lines use.
package net.minecraft;

/**
 * Holds only four of the game's many formats.
 */
public enum ChatFormatting {
    GRAY,
    BLUE,
    RED,
    DARK_GREEN
}
