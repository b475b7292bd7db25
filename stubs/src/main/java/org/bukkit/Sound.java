// Stand-in for the Bukkit API's Sound: a few of the Minecraft sounds.
package org.bukkit;

public enum Sound {
	CLICK, EXPLODE, LEVEL_UP, NOTE_PIANO, ORB_PICKUP
}
