// Stand-in for the Bukkit API's Material: a few of the Minecraft block and item types.
package org.bukkit;

public enum Material {
	AIR, STONE, GRASS, DIRT, DIAMOND_BLOCK, DIAMOND_SWORD, GOLD_INGOT, IRON_SWORD
}
