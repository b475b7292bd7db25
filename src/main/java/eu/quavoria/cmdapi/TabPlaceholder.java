package eu.quavoria.cmdapi;

import org.bukkit.command.CommandSender;

/**
 * Object that can process {...} placeholders.
 */
public interface TabPlaceholder {
	
	/**
	 * Method to process the placeholder and give a list of possible arguments.
	 * @param   cs  CommandSender that asks for the list of possible contents.
	 * @param name  Value from the text {hook_value}, lowercased.
	 * @param  arg  Current argument typed by the sender, lowercased.
	 * @return Possible arguments that can be inserted for the {...} placeholder.
	 */
	public Iterable<String> process(CommandSender cs, String name, String arg);
	
}
