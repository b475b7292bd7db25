// Stand-in for the Bukkit API's PluginManager: the plug-ins that the server has loaded.
package org.bukkit.plugin;

public interface PluginManager {
	
	public Plugin[] getPlugins();
	
}
