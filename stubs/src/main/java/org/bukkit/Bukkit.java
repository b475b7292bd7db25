// Stand-in for the Bukkit API's Bukkit class: static access to the server that runs the plug-in.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.help.HelpMap;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	
	private static Server server = null;
	
	public static Server getServer(){
		return server;
	}
	
	/**
	 * Set by the server that starts, before any plug-in is enabled.
	 * @param nevServer The running server.
	 */
	public static void setServer(Server nevServer){
		// A second call replaces the server here; Bukkit throws.
		server = nevServer;
	}
	
	public static PluginManager getPluginManager(){
		return server.getPluginManager();
	}
	
	public static List<World> getWorlds(){
		return server.getWorlds();
	}
	
	public static HelpMap getHelpMap(){
		return server.getHelpMap();
	}
	
	public static Collection<? extends Player> getOnlinePlayers(){
		return server.getOnlinePlayers();
	}
	
}
