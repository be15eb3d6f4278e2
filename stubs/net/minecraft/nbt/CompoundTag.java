// Stand-in of the game: an NBT compound of doubles and nested compounds.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag {
    private static final int TAG_DOUBLE = 6;
    private static final int TAG_COMPOUND = 10;

    private final Map<String, Object> tags = new LinkedHashMap<>();

    public void m_128365_(String key, CompoundTag tag) {
        tags.put(key, tag);
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public void m_128347_(String key, double value) {
        tags.put(key, value);
    }

    public double m_128459_(String key) {
        return tags.get(key) instanceof Double value ? value : 0.0D;
    }

    /**
     * Any type id other than 6 or 10 gives false in this stub, unlike the game's version, which
     * matches other ids against the stored tag's type.
     */
    public boolean m_128425_(String key, int typeId) {
        Object tag = tags.get(key);
        return typeId == TAG_DOUBLE ? tag instanceof Double : typeId == TAG_COMPOUND && tag instanceof CompoundTag;
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
