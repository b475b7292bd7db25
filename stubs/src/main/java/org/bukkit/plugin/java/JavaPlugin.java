// Stand-in for the Bukkit API's JavaPlugin: the main class of a plug-in, created and enabled by the server.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	
	private String name;
	
	/**
	 * Called by the server that loads the plug-in, with the name from its plugin.yml.
	 * @param name Name of the plug-in.
	 */
	public final void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	
	public Logger getLogger(){
		return Logger.getLogger(name);
	}
	
	public void onEnable(){
	}
	
}
