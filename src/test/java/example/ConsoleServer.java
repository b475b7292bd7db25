// Start: the host's part (a stand-in server that loads CmdAPI as a server does), one calling plug-in's part, and a console.
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.help.HelpTopic;
import org.bukkit.plugin.java.JavaPlugin;

import eu.quavoria.cmdapi.CmdAPI;
import eu.quavoria.cmdapi.RuntimeCommand;
import eu.quavoria.cmdapi.TabPlaceholder;
import standin.StandInServer;

public class ConsoleServer {
	
	/**
	 * Reads lines from standard input: a command line runs it, "tab &lt;line&gt;" completes it,
	 * "help &lt;command&gt;" shows its help; "as &lt;player&gt; " before any of them acts as that player.
	 * @param args Players, the ops among them and worlds, each comma-separated, like: Notch,jeb_ jeb_ world,world_nether
	 */
	public static void main(String[] args) throws Exception {
		// Logs show only the logger name and message; set before any logging so the formatter sees
		// it.
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
		StandInServer server = new StandInServer();
		// Needs all three arguments; fewer throw ArrayIndexOutOfBoundsException.
		List<String> ops = Arrays.asList(args[1].split(","));
		for (String name : args[0].split(","))
			server.addPlayer(name, ops.contains(name));
		for (String name : args[2].split(","))
			server.addWorld(name);
		Bukkit.setServer(server);
		
		// The host loads the plug-in by its plugin.yml
		Properties yml = new Properties();
		// The "key: value" lines of plugin.yml read as properties, since ':' separates keys; a
		// missing file makes load throw.
		yml.load(ConsoleServer.class.getResourceAsStream("/plugin.yml"));
		// main must name a class with a public no-argument constructor.
		JavaPlugin plugin = (JavaPlugin) Class.forName(yml.getProperty("main")).newInstance();
		plugin.setName(yml.getProperty("name"));
		server.addPlugin(plugin);
		plugin.onEnable();
		
		// A calling plug-in: {upto_N} completes the numbers 1 to N
		CmdAPI.registerHook("upto", new TabPlaceholder(){
			@Override
			public Iterable<String> process(CommandSender cs, String name, String arg){
				List<String> out = new ArrayList<String>();
				// name is N, so {upto_64} with 6 typed gives 6 and 60 to 64; a name that is no
				// number throws NumberFormatException.
				for (int i = 1 ; i <= Integer.parseInt(name) ; i++){
					if (String.valueOf(i).startsWith(arg))
						out.add(String.valueOf(i));
				}
				return out;
			}
		});
		RuntimeCommand cmd = new RuntimeCommand(new String[] { "demo", "dm" }, "Shows what CmdAPI completes", "/<command> give|spawn|play|plugin ...",
				"give {players} {materials} {upto_64}//spawn {entitytypes} to:{worlds}//play {sounds}/{effects} loud/quiet//plugin {plugins}"){
			@Override
			public boolean execute(CommandSender sender, String label, String[] args){
				if (args.length == 0)
					System.out.println(getUsage(label));
				else
					System.out.println(label + " run by " + (sender instanceof Player ? ((Player) sender).getName() : "the console") + " with " + Arrays.toString(args));
				return true;
			}
		};
		cmd.setLongDescription("Hello %player_name%, this command completes every placeholder of CmdAPI.");
		cmd.setTabPermission("example.demo.tab");
		cmd.setHelpPermission("example.demo.help");
		CmdAPI.registerCommand("example", cmd);
		
		// The console
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line ; (line = in.readLine()) != null ; ){
			if (line.isEmpty())
				continue;
			System.out.println("> " + line);
			CommandSender sender = server.console;
			if (line.startsWith("as ")){
				// Limit 3 keeps the rest of the line whole.
				String[] words = line.split(" ", 3);
				sender = server.getPlayer(words[1]);
				line = words.length > 2 ? words[2] : "";
				if (sender == null){
					System.out.println("No online player " + words[1]);
					continue;
				}
			}
			if (line.startsWith("help ")){
				HelpTopic topic = server.getHelpTopic("/" + line.substring(5));
				System.out.println(topic != null && topic.canSee(sender) ? topic.getFullText(sender) : "No help to see for " + line.substring(5));
			} else if (line.startsWith("tab ")){
				// Through the command map, so a trailing space starts a new empty argument; null
				// means no such command.
				List<String> completions = server.getCommandMap().tabComplete(sender, line.substring(4));
				System.out.println(completions == null ? "Unknown command: " + line.substring(4) : completions);
			} else if (!server.getCommandMap().dispatch(sender, line))
				System.out.println("Unknown command: " + line);
		}
	}
	
}
