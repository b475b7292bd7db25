// Stand-in for the Bukkit API's HelpTopicFactory: makes the help topic of a command.
package org.bukkit.help;

import org.bukkit.command.Command;

public interface HelpTopicFactory<T extends Command> {
	
	/**
	 * @return The command's help topic, or null for none.
	 */
	public HelpTopic createTopic(T command);
	
}
