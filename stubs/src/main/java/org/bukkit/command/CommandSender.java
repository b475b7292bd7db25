// Stand-in for the Bukkit API's CommandSender: who runs a command, a player or the console.
package org.bukkit.command;

public interface CommandSender {
	
	public boolean isOp();
	
	public boolean hasPermission(String perm);
	
}
