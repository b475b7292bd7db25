// Stand-in for the Minecraft server's command map: registers commands, runs and completes typed lines.
package standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;

public class StandInCommandMap implements CommandMap {
	
	private final Map<String, Command> commands = new HashMap<String, Command>();
	
	public boolean register(String prefix, Command cmd){
		String name = cmd.getName().toLowerCase();
		commands.put(prefix.toLowerCase() + ":" + name, cmd);
		for (String alias : cmd.getAliases()){
			if (!commands.containsKey(alias.toLowerCase()))
				commands.put(alias.toLowerCase(), cmd);
		}
		if (commands.containsKey(name))
			return false;
		commands.put(name, cmd);
		return true;
	}
	
	/**
	 * @param label Name, alias or prefix:name of a command, any case.
	 * @return The command, or null.
	 */
	public Command getCommand(String label){
		return commands.get(label.toLowerCase());
	}
	
	/**
	 * Runs a typed line: its first word, a leading / allowed, names the command.
	 * @return False if there is no such command.
	 */
	public boolean dispatch(CommandSender sender, String line){
		String[] words = split(line);
		Command cmd = getCommand(words[0]);
		if (cmd == null)
			return false;
		cmd.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		return true;
	}
	
	/**
	 * Completes a typed line; a trailing space starts a new empty argument.
	 * @return The completions of the last argument, or null if there is no such command.
	 */
	public List<String> tabComplete(CommandSender sender, String line){
		// Without a space, the server's map completes command names; here the command gets no
		// arguments.
		String[] words = split(line);
		Command cmd = getCommand(words[0]);
		if (cmd == null)
			return null;
		return cmd.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
	
	private static String[] split(String line){
		if (line.startsWith("/"))
			line = line.substring(1);
		return line.split(" ", -1);
	}
	
}
