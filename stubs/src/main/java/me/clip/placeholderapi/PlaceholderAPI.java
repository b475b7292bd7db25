// Small working replacement for the PlaceholderAPI plug-in: replaces %player_name% and %server_online% in a text.
package me.clip.placeholderapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlaceholderAPI {
	
	/**
	 * Replaces %player_name% with the player's name (left as it is without a player)
	 * and %server_online% with the number of online players; any other text stays.
	 */
	public static String setPlaceholders(Player player, String text){
		if (player != null)
			text = text.replace("%player_name%", player.getName());
		return text.replace("%server_online%", String.valueOf(Bukkit.getOnlinePlayers().size()));
	}
	
}
