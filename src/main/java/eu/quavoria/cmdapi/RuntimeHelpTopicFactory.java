/*
 * Turns each RuntimeCommand into a RuntimeHelpTopic, returning null when its add-to-help flag is
 * off; CmdAPI registers this factory when enabled.
 */
package eu.quavoria.cmdapi;

import org.bukkit.help.HelpTopic;
import org.bukkit.help.HelpTopicFactory;

public class RuntimeHelpTopicFactory implements HelpTopicFactory<RuntimeCommand> {
	
	@Override
	public HelpTopic createTopic(RuntimeCommand cmd){
		System.out.println("createTopic: " + cmd.getName() + " / " + cmd.getAddToHelp());
		if (!cmd.getAddToHelp())
			return null;
		return new RuntimeHelpTopic(cmd);
	}
	
}
