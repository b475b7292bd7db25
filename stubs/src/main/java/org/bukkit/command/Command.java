// Stand-in for the Bukkit API's Command: a command with its name, aliases, description and usage.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
	
	private final String name;
	private List<String> aliases = new ArrayList<String>();
	private String description = "";
	protected String usageMessage;
	
	protected Command(String name){
		this.name = name;
		usageMessage = "/" + name;
	}
	
	public String getName(){
		return name;
	}
	
	public List<String> getAliases(){
		return aliases;
	}
	
	public void setAliases(List<String> aliases){
		this.aliases = aliases;
	}
	
	public String getDescription(){
		return description;
	}
	
	public void setDescription(String description){
		this.description = description;
	}
	
	public void setUsage(String usage){
		usageMessage = usage;
	}
	
	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
	
	/**
	 * Completions of the last argument; a command that offers none gives an empty list.
	 */
	public List<String> tabComplete(CommandSender sender, String alias, String[] args){
		// Always empty here; Bukkit's default completes matching online player names.
		return new ArrayList<String>();
	}
	
}
