// Stand-in of the game: a stack of an item, its modifiers per slot and its tooltip.
package net.minecraft.world.item;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public class ItemStack {
    public static final DecimalFormat f_41584_ = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

    private static final double BASE_PLAYER_ATTACK_DAMAGE = 1.0D;
    private static final double BASE_PLAYER_ATTACK_SPEED = 4.0D;

    private final Item item;
    private int sharpness;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item m_41720_() {
        return item;
    }

    public boolean m_204117_(TagKey<Item> tag) {
        return item.is(tag);
    }

    public int getSharpness() {
        return sharpness;
    }

    public void setSharpness(int level) {
        sharpness = level;
    }

    /** The item's default modifiers for the slot, as the posted ItemAttributeModifierEvent leaves them. */
    public Map<Attribute, Collection<AttributeModifier>> m_41638_(EquipmentSlot slot) {
        // The stack's NBT modifiers, which replace the defaults in the game, are never read here.
        return MinecraftForge.EVENT_BUS.post(new ItemAttributeModifierEvent(this, slot, item.getDefaultAttributeModifiers(slot))).getModifiers();
    }

    /** The name, then a header and a line per modifier for each slot that has any, passed through ItemTooltipEvent. */
    public List<Component> getTooltipLines() {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237115_(item.getDescriptionId()));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            Map<Attribute, Collection<AttributeModifier>> modifiers = m_41638_(slot);
            if (modifiers.isEmpty()) {
                continue;
            }
            // The game adds an empty line before each header, and this stub does not.
            lines.add(Component.m_237115_("item.modifiers." + slot.m_20751_()).m_130940_(ChatFormatting.GRAY));
            modifiers.forEach((attribute, list) -> list.forEach(modifier -> lines.add(modifierLine(attribute, modifier))));
        }
        return MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, lines)).getToolTip();
    }

    private static Component modifierLine(Attribute attribute, AttributeModifier modifier) {
        boolean baseDamage = Item.BASE_ATTACK_DAMAGE_UUID.equals(modifier.id());
        boolean baseSpeed = Item.BASE_ATTACK_SPEED_UUID.equals(modifier.id());
        // The bases are fixed here and Sharpness adds no bonus, while the game adds the player's
        // own bases and the enchantment bonus.
        double amount = modifier.amount() + (baseDamage ? BASE_PLAYER_ATTACK_DAMAGE : baseSpeed ? BASE_PLAYER_ATTACK_SPEED : 0.0D);
        double shown = modifier.operation() == AttributeModifier.Operation.ADDITION ? amount : amount * 100.0D;
        int operation = modifier.operation().ordinal();
        Component name = Component.m_237115_(attribute.m_22087_());
        if (baseDamage || baseSpeed) {
            return Component.m_237110_("attribute.modifier.equals." + operation, f_41584_.format(shown), name).m_130940_(ChatFormatting.DARK_GREEN);
        }
        // A zero amount gets a plus line here, while the game shows no line for it.
        if (amount >= 0.0D) {
            return Component.m_237110_("attribute.modifier.plus." + operation, f_41584_.format(shown), name).m_130940_(ChatFormatting.BLUE);
        }
        return Component.m_237110_("attribute.modifier.take." + operation, f_41584_.format(-shown), name).m_130940_(ChatFormatting.RED);
    }
}
