// Stand-in of the game: its attributes, registered as minecraft:generic.<name>.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Attributes {
    public static final Attribute f_22276_ = register("max_health");
    public static final Attribute f_22278_ = register("knockback_resistance");
    public static final Attribute MOVEMENT_SPEED = register("movement_speed");
    public static final Attribute f_22281_ = register("attack_damage");
    public static final Attribute f_22283_ = register("attack_speed");
    public static final Attribute f_22284_ = register("armor");
    public static final Attribute f_22285_ = register("armor_toughness");

    /** Called as the registries are made, so that these are registered before any mod reads them. */
    public static void bootstrap() {
    }

    private static Attribute register(String name) {
        return ForgeRegistries.ATTRIBUTES.register(
                new ResourceLocation("minecraft", "generic." + name), new Attribute("attribute.name.generic." + name));
    }
}
