// Stand-in for the Bukkit API's HelpMap: the server's help topics.
package org.bukkit.help;

public interface HelpMap {
	
	/**
	 * Registers the factory that makes the topics of a class of commands and of its subclasses.
	 */
	public void registerHelpTopicFactory(Class<?> commandClass, HelpTopicFactory<?> factory);
	
}
