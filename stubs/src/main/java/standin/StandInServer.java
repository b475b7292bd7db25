// Stand-in for the Minecraft server behind the Bukkit API: its players, worlds, plug-ins, console, commands and help.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.help.HelpMap;
import org.bukkit.help.HelpTopic;
import org.bukkit.help.HelpTopicFactory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class StandInServer implements Server, PluginManager, HelpMap {
	
	private final List<StandInPlayer> players = new ArrayList<StandInPlayer>();
	private final List<World> worlds = new ArrayList<World>();
	private final List<Plugin> plugins = new ArrayList<Plugin>();
	private final StandInCommandMap commandMap = new StandInCommandMap();
	private final Map<Class<?>, HelpTopicFactory<?>> factories = new HashMap<Class<?>, HelpTopicFactory<?>>();
	
	/**
	 * The console: op, and so it has every permission.
	 */
	public final CommandSender console = new CommandSender(){
		public boolean isOp(){
			return true;
		}
		public boolean hasPermission(String perm){
			return true;
		}
	};
	
	public StandInPlayer addPlayer(String name, boolean op){
		StandInPlayer player = new StandInPlayer(name, op);
		players.add(player);
		return player;
	}
	
	public void addWorld(final String name){
		worlds.add(new World(){
			public String getName(){
				return name;
			}
		});
	}
	
	public void addPlugin(Plugin plugin){
		plugins.add(plugin);
	}
	
	/**
	 * @return The online player of that name, any case, or null.
	 */
	public StandInPlayer getPlayer(String name){
		// Exact name only; the server's getPlayer also takes a name starting with it.
		for (StandInPlayer player : players){
			if (player.getName().equalsIgnoreCase(name))
				return player;
		}
		return null;
	}
	
	public StandInCommandMap getCommandMap(){
		return commandMap;
	}
	
	public PluginManager getPluginManager(){
		return this;
	}
	
	public Plugin[] getPlugins(){
		return plugins.toArray(new Plugin[plugins.size()]);
	}
	
	public List<World> getWorlds(){
		return worlds;
	}
	
	public HelpMap getHelpMap(){
		return this;
	}
	
	public Collection<StandInPlayer> getOnlinePlayers(){
		return players;
	}
	
	public void registerHelpTopicFactory(Class<?> commandClass, HelpTopicFactory<?> factory){
		factories.put(commandClass, factory);
	}
	
	/**
	 * Makes the topic of a command, with the factory registered for its class or the nearest superclass.
	 * @param topicName /name of the command.
	 * @return The topic, or null if there is no such command or its factory gives none.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public HelpTopic getHelpTopic(String topicName){
		// Built on each lookup; the server builds its help topics once at startup.
		Command cmd = commandMap.getCommand(topicName.substring(1));
		for (Class<?> c = cmd == null ? null : cmd.getClass() ; c != null ; c = c.getSuperclass()){
			HelpTopicFactory factory = factories.get(c);
			if (factory != null)
				return factory.createTopic(cmd);
		}
		return null;
	}
	
}
