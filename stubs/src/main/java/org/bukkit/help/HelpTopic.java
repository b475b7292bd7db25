// Stand-in for the Bukkit API's HelpTopic: one topic of the server's help.
package org.bukkit.help;

import org.bukkit.command.CommandSender;

public abstract class HelpTopic {
	
	protected String name;
	protected String shortText;
	protected String fullText;
	protected String amendedPermission;
	
	public String getFullText(CommandSender forWho){
		return fullText;
	}
	
	public abstract boolean canSee(CommandSender sender);
	
}
