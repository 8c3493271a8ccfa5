// Stands in for Minecraft's container, the server side of an open screen.
package net.minecraft.inventory;

public abstract class Container {
}
