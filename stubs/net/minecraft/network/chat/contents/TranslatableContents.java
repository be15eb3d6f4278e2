// Stand-in of the game: a translation key with its arguments.
package net.minecraft.network.chat.contents;

import java.util.Arrays;

import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String m_237508_() {
        return key;
    }

    public Object[] m_237523_() {
        return args;
    }

    @Override
    public String toString() {
        // Unlike the game's version, prints just the key and the bracketed arguments.
        return args.length == 0 ? key : key + Arrays.toString(args);
    }
}
