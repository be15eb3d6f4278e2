/*
 * Rewrites item tooltips. Within each section headed by an item.modifiers.* line it sorts the
 * attribute modifier lines by a fixed priority, leaving other lines in place. When any config rule
 * matching the stack sets an ADDITION override for attack damage or attack speed, the mainhand
 * section's additive lines for that attribute are merged into one equals line showing the player's
 * base value plus every additive mainhand modifier, and the sort then runs again. All matching
 * works on translation keys and arguments of the tooltip components, not on rendered text.
 */
package com.g66.combatbalance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class TooltipEventHandler {
    /**
     * Base values the merged lines start from before the item's additive modifiers are added.
     */
    private static final double BASE_PLAYER_ATTACK_DAMAGE = 1.0D;
    private static final double BASE_PLAYER_ATTACK_SPEED = 4.0D;

    /**
     * LOWEST priority so lines added by listeners at higher priorities are already present when
     * sections are sorted and merged.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onTooltip(ItemTooltipEvent event) {
        List<Component> lines = event.getToolTip();

        // Sorting runs for every tooltip, including items no rule matches.
        reorderAttributeSections(lines);

        List<MatchedItemRule> matches = ConfigLoader.getMatchingItemRules(event.getItemStack());
        if (matches.isEmpty()) {
            return;
        }

        boolean fixAttackDamage = hasAdditionOverride(matches, Attributes.f_22281_);
        boolean fixAttackSpeed = hasAdditionOverride(matches, Attributes.f_22283_);
        // Only ADDITION overrides trigger the merge; rules using other operations leave the lines
        // as they are.
        if (!fixAttackDamage && !fixAttackSpeed) {
            return;
        }

        if (fixAttackDamage) {
            // Example: additive mainhand modifiers 5 and 2 give 1 + 5 + 2 = 8; an enchantment
            // bonus of 1.0 below makes the line show 9.
            Double totalAttackDamage = getFinalMainhandAdditionTotal(event.getItemStack(), Attributes.f_22281_, BASE_PLAYER_ATTACK_DAMAGE);
            // null means no additive mainhand modifier exists, so the tooltip keeps its own lines.
            if (totalAttackDamage != null) {
                // Include the generic damage bonus from enchantments such as Sharpness
                double enchantBonus = EnchantmentHelper.m_44833_(event.getItemStack(), MobType.f_21640_);
                replaceMainhandAdditionLines(lines, Attributes.f_22281_.m_22087_(), makeEqualsLine(totalAttackDamage + enchantBonus, Attributes.f_22281_.m_22087_()));
            }
        }

        if (fixAttackSpeed) {
            Double totalAttackSpeed = getFinalMainhandAdditionTotal(event.getItemStack(), Attributes.f_22283_, BASE_PLAYER_ATTACK_SPEED);
            if (totalAttackSpeed != null) {
                replaceMainhandAdditionLines(lines, Attributes.f_22283_.m_22087_(), makeEqualsLine(totalAttackSpeed, Attributes.f_22283_.m_22087_()));
            }
        }

        // Sorts again so the inserted equals line, itself a modifier line, lands in priority
        // order.
        reorderAttributeSections(lines);
    }

    /**
     * An attribute without a registry key counts as not overridden.
     */
    private static boolean hasAdditionOverride(List<MatchedItemRule> matches, Attribute attribute) {
        ResourceLocation attributeId = ForgeRegistries.ATTRIBUTES.getKey(attribute);
        if (attributeId == null) {
            return false;
        }

        for (MatchedItemRule match : matches) {
            AttributeOverride override = match.rule().attributes().get(attributeId);
            if (override != null && override.operation() == AttributeModifier.Operation.ADDITION) {
                return true;
            }
        }
        return false;
    }

    /**
     * Modifiers with other operations are ignored; returns null when there are no additive ones,
     * which the boxed Double allows.
     */
    private static Double getFinalMainhandAdditionTotal(ItemStack stack, Attribute attribute, double baseValue) {
        Collection<AttributeModifier> modifiers = stack.m_41638_(EquipmentSlot.MAINHAND).get(attribute);
        if (modifiers == null || modifiers.isEmpty()) {
            return null;
        }

        double total = baseValue;
        boolean foundAddition = false;
        for (AttributeModifier modifier : modifiers) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                total += modifier.m_22218_();
                foundAddition = true;
            }
        }
        return foundAddition ? total : null;
    }

    /**
     * Looks only in the first mainhand section, which runs to the next header or the list's end.
     * With matching lines at indexes 3, 4 and 6, index 3 gets the replacement and 6 then 4 are
     * removed.
     */
    private static void replaceMainhandAdditionLines(List<Component> lines, String attributeDescriptionId, Component replacement) {
        int headerIndex = findSectionHeader(lines, "item.modifiers.mainhand");
        if (headerIndex < 0) {
            return;
        }

        int blockStart = headerIndex + 1;
        int blockEnd = blockStart;
        while (blockEnd < lines.size() && getModifierHeaderKey(lines.get(blockEnd)) == null) {
            blockEnd++;
        }

        List<Integer> matchingIndexes = new ArrayList<>();
        for (int i = blockStart; i < blockEnd; i++) {
            Component line = lines.get(i);
            // Lines of other operations, or for other attributes, stay as shown.
            if (isOperationZeroAttributeLine(line, attributeDescriptionId)) {
                matchingIndexes.add(i);
            }
        }

        if (matchingIndexes.isEmpty()) {
            return;
        }

        // Replace the first matching line and drop the rest, removing from the back to keep indexes valid
        lines.set(matchingIndexes.get(0), replacement);
        for (int i = matchingIndexes.size() - 1; i >= 1; i--) {
            // The int cast picks remove by index; an Integer would call remove(Object), which
            // looks for that Integer among the components and removes nothing.
            lines.remove((int) matchingIndexes.get(i));
        }
    }

    private static int findSectionHeader(List<Component> lines, String wantedHeaderKey) {
        for (int i = 0; i < lines.size(); i++) {
            String key = getModifierHeaderKey(lines.get(i));
            if (wantedHeaderKey.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Recognizes additive modifier lines by a translation key starting attribute.modifier. and
     * ending .0, including the equals.0 key makeEqualsLine builds; argument 1 holds the attribute
     * name component checked against the description id.
     */
    private static boolean isOperationZeroAttributeLine(Component line, String attributeDescriptionId) {
        if (!(line.m_214077_() instanceof TranslatableContents content)) {
            return false;
        }

        String key = content.m_237508_();
        if (!key.startsWith("attribute.modifier.")) {
            return false;
        }
        if (!key.endsWith(".0")) {
            return false;
        }

        Object[] args = content.m_237523_();
        // Guards the args[1] access below for keys built with fewer arguments.
        if (args.length < 2) {
            return false;
        }

        return containsAttributeKey(args[1], attributeDescriptionId);
    }

    /**
     * Sorts only modifier lines inside each section: other lines keep their places, and the places
     * the modifier lines held are refilled in priority order.
     */
    private static void reorderAttributeSections(List<Component> lines) {
        // Walks the list section by section; lines before the first header are never sorted.
        for (int i = 0; i < lines.size();) {
            String headerKey = getModifierHeaderKey(lines.get(i));
            if (headerKey == null) {
                i++;
                continue;
            }

            int blockStart = i + 1;
            int blockEnd = blockStart;
            // A section ends at the next header line or at the end of the list.
            while (blockEnd < lines.size() && getModifierHeaderKey(lines.get(blockEnd)) == null) {
                blockEnd++;
            }

            List<Integer> modifierIndexes = new ArrayList<>();
            List<Component> modifierLines = new ArrayList<>();

            for (int j = blockStart; j < blockEnd; j++) {
                Component line = lines.get(j);
                if (isAnyAttributeModifierLine(line)) {
                    modifierIndexes.add(j);
                    modifierLines.add(line);
                }
            }

            // List.sort is stable, so equal priorities, including all the 100 ones, keep their
            // order. Example: speed (priority 1) at 1, plain text at 2, damage (priority 0) at 3
            // become damage at 1 and speed at 3, text unchanged.
            modifierLines.sort(Comparator.comparingInt(line -> getAttributePriority(headerKey, line)));
            for (int j = 0; j < modifierIndexes.size(); j++) {
                lines.set(modifierIndexes.get(j), modifierLines.get(j));
            }

            // Jumps to the next header, which the next pass treats as a new section.
            i = blockEnd;
        }
    }

    /**
     * Lower sorts first: attack damage then attack speed in the two hand sections, three fixed
     * attributes in order in head, chest, legs and feet sections; anything else gets 100 and goes
     * last.
     */
    private static int getAttributePriority(String headerKey, Component line) {
        if ("item.modifiers.mainhand".equals(headerKey) || "item.modifiers.offhand".equals(headerKey)) {
            if (isAttributeLine(line, Attributes.f_22281_.m_22087_())) {
                return 0;
            }
            if (isAttributeLine(line, Attributes.f_22283_.m_22087_())) {
                return 1;
            }
        }

        if (isArmorHeader(headerKey)) {
            if (isAttributeLine(line, Attributes.f_22284_.m_22087_())) {
                return 0;
            }
            if (isAttributeLine(line, Attributes.f_22285_.m_22087_())) {
                return 1;
            }
            if (isAttributeLine(line, Attributes.f_22278_.m_22087_())) {
                return 2;
            }
        }

        return 100;
    }

    private static boolean isArmorHeader(String key) {
        return "item.modifiers.head".equals(key)
                || "item.modifiers.chest".equals(key)
                || "item.modifiers.legs".equals(key)
                || "item.modifiers.feet".equals(key);
    }

    /**
     * Puts the formatted value in argument 0 and the attribute name in argument 1, the layout the
     * matchers read from the game's own lines, coloured dark green.
     */
    private static Component makeEqualsLine(double value, String attributeDescriptionId) {
        return Component.m_237110_(
                "attribute.modifier.equals.0",
                new Object[] {
                        ItemStack.f_41584_.format(value),
                        Component.m_237115_(attributeDescriptionId)
                }
        ).m_130940_(ChatFormatting.DARK_GREEN);
    }

    /**
     * Any translatable key starting item.modifiers. counts as a section header; every other line
     * returns null.
     */
    private static String getModifierHeaderKey(Component line) {
        if (!(line.m_214077_() instanceof TranslatableContents content)) {
            return null;
        }
        String key = content.m_237508_();
        return key.startsWith("item.modifiers.") ? key : null;
    }

    /**
     * Counts modifier lines of every operation, unlike isOperationZeroAttributeLine.
     */
    private static boolean isAnyAttributeModifierLine(Component line) {
        if (!(line.m_214077_() instanceof TranslatableContents content)) {
            return false;
        }
        return content.m_237508_().startsWith("attribute.modifier.");
    }

    /**
     * Same as isOperationZeroAttributeLine without the .0 check, so it matches every operation;
     * used for sort priority.
     */
    private static boolean isAttributeLine(Component line, String attributeDescriptionId) {
        if (!(line.m_214077_() instanceof TranslatableContents content)) {
            return false;
        }

        String key = content.m_237508_();
        if (!key.startsWith("attribute.modifier.")) {
            return false;
        }

        Object[] args = content.m_237523_();
        if (args.length < 2) {
            return false;
        }
        return containsAttributeKey(args[1], attributeDescriptionId);
    }

    /**
     * Depth-first search: true when the component or any sibling, at any depth, is translatable
     * with exactly wantedKey; non-component arguments such as plain strings give false.
     */
    private static boolean containsAttributeKey(Object value, String wantedKey) {
        if (!(value instanceof Component component)) {
            return false;
        }

        if (component.m_214077_() instanceof TranslatableContents content) {
            if (wantedKey.equals(content.m_237508_())) {
                return true;
            }
        }

        for (Component sibling : component.m_7360_()) {
            if (containsAttributeKey(sibling, wantedKey)) {
                return true;
            }
        }
        return false;
    }
}
