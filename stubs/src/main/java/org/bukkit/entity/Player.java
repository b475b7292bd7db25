// Stand-in for the Bukkit API's Player: an online player, known by its name.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	
	public String getName();
	
}
