// Stand-in for the Bukkit API's Effect: a few of the Minecraft visual and sound effects.
package org.bukkit;

public enum Effect {
	CLICK1, CLICK2, DOOR_TOGGLE, ENDER_SIGNAL, MOBSPAWNER_FLAMES, SMOKE
}
