// Stand-in for the Bukkit API's World: a world of the server, known by its name.
package org.bukkit;

public interface World {
	
	public String getName();
	
}
