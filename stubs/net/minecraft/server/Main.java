// Stand-in of the game: the example. Plays Minecraft and Forge around the mod: registers a few items and mobs,
// loads the mod, spawns the mobs in a server level, prints items, tooltips and mobs, then runs /reload.
package net.minecraft.server;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.g66.combatbalance.CombatBalanceMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Main {
    private static final AttributeModifier.Operation ADDITION = AttributeModifier.Operation.ADDITION;

    /**
     * The game's Main declares no items or mobs. These fields register the items and mob types
     * used here, with the game's default values.
     */
    public static final TagKey<Item> SWORDS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("minecraft", "swords"));
    public static final Item DIAMOND_SWORD = ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", "diamond_sword"),
            new Item(EquipmentSlot.MAINHAND)
                    .addDefaultModifier(EquipmentSlot.MAINHAND, Attributes.f_22281_, new AttributeModifier(Item.BASE_ATTACK_DAMAGE_UUID, "Weapon modifier", 6.0D, ADDITION))
                    .addDefaultModifier(EquipmentSlot.MAINHAND, Attributes.f_22283_, new AttributeModifier(Item.BASE_ATTACK_SPEED_UUID, "Weapon modifier", -2.4D, ADDITION))
                    .addTag(SWORDS));
    public static final Item IRON_CHESTPLATE = ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", "iron_chestplate"),
            new Item(EquipmentSlot.CHEST)
                    .addDefaultModifier(EquipmentSlot.CHEST, Attributes.f_22284_, new AttributeModifier(UUID.fromString("9F3D476D-C118-4544-8365-64846904B48E"), "Armor modifier", 6.0D, ADDITION)));
    public static final EntityType<Mob> ZOMBIE = ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "zombie"),
            new EntityType<>(Map.of(Attributes.f_22276_, 20.0D, Attributes.f_22284_, 2.0D, Attributes.f_22281_, 3.0D, Attributes.MOVEMENT_SPEED, 0.23D)));
    public static final EntityType<Mob> SKELETON = ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "skeleton"),
            new EntityType<>(Map.of(Attributes.f_22276_, 20.0D, Attributes.f_22281_, 2.0D, Attributes.MOVEMENT_SPEED, 0.25D)));

    /** What Forge does at game start: constructs the mod, then posts load-complete on its bus. */
    public static void loadMod() {
        new CombatBalanceMod();
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLLoadCompleteEvent());
    }

    /**
     * Unlike the game's server entry point, which starts a dedicated server, this loads the mod
     * and spawns a zombie and a skeleton in one server level. It then prints the sword and
     * chestplate modifiers and tooltips, and prints the mobs before and after a reload.
     */
    public static void main(String[] args) {
        System.setProperty("log4j2.level", "INFO");
        loadMod();

        ServerLevel level = new ServerLevel();
        MinecraftServer server = new MinecraftServer(List.of(level));
        ServerLifecycleHooks.setCurrentServer(server);
        List<Mob> mobs = List.of(new Mob(ZOMBIE), new Mob(SKELETON));
        mobs.forEach(level::addFreshEntity);

        for (Item item : List.of(DIAMOND_SWORD, IRON_CHESTPLATE)) {
            ItemStack stack = new ItemStack(item);
            System.out.println(ForgeRegistries.ITEMS.getKey(item) + " in " + item.getEquipmentSlot().m_20751_() + ": " + stack.m_41638_(item.getEquipmentSlot()));
            stack.getTooltipLines().forEach(line -> System.out.println("  " + line));
        }
        printMobs(mobs);
        System.out.println("/reload");
        server.reload();
        printMobs(mobs);
    }

    private static void printMobs(List<? extends LivingEntity> mobs) {
        for (LivingEntity mob : mobs) {
            System.out.println(ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()) + ": health " + mob.m_21223_() + ", data " + mob.getPersistentData());
            for (Attribute attribute : ForgeRegistries.ATTRIBUTES.getValues()) {
                AttributeInstance instance = mob.m_21051_(attribute);
                if (instance != null) {
                    System.out.println("  " + attribute + " = " + instance.getValue() + " (base " + instance.m_22115_() + ", modifiers " + instance.getModifiers() + ")");
                }
            }
        }
    }
}
