// Stand-in for the Bukkit API's Server: what the Bukkit class hands on to the running server.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.help.HelpMap;
import org.bukkit.plugin.PluginManager;

public interface Server {
	
	public PluginManager getPluginManager();
	
	public List<World> getWorlds();
	
	public HelpMap getHelpMap();
	
	public Collection<? extends Player> getOnlinePlayers();
	
}
