// Stand-in of Forge: the base type of every event posted on a bus.
package net.minecraftforge.eventbus.api;

public class Event {
}
