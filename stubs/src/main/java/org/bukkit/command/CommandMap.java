// Stand-in for the Bukkit API's CommandMap: the server's commands, that plug-ins register into.
package org.bukkit.command;

public interface CommandMap {
	
	/**
	 * Registers a command under its name, its aliases and prefix:name.
	 * @param prefix Prefix of the command, mostly the plug-in's name.
	 * @param cmd Command to register.
	 * @return False if the command's name was already taken.
	 */
	public boolean register(String prefix, Command cmd);
	
}
