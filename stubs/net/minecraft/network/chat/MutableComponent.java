// Stand-in of the game: a text component that can be styled.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private ChatFormatting style;

    public MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    @Override
    public ComponentContents m_214077_() {
        return contents;
    }

    /** The stand-in appends no siblings. */
    @Override
    public List<Component> m_7360_() {
        return List.of();
    }

    public MutableComponent m_130940_(ChatFormatting formatting) {
        // Replaces the colour; the game merges formats.
        style = formatting;
        return this;
    }

    @Override
    public String toString() {
        return style == null ? contents.toString() : style + " " + contents;
    }
}
