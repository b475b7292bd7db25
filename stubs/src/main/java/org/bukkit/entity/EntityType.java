// Stand-in for the Bukkit API's EntityType: a few of the Minecraft entity types.
package org.bukkit.entity;

public enum EntityType {
	CREEPER, ENDER_DRAGON, PIG, PIG_ZOMBIE, SKELETON, ZOMBIE
}
