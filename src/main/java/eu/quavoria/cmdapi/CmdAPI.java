package eu.quavoria.cmdapi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point plus static helpers for registering commands, completion hooks and parsing
 * completion formats.
 */
public class CmdAPI extends JavaPlugin {
	
	/**
	 * Cached getCommandMap method of the server class.
	 */
	protected static Method methodCommandMap = null;
	
	/**
	 * Cached CommandMap field of the server class.
	 */
	protected static Field fieldCommandMap = null;
	
	/**
	 * Default placeholder hook, used when the placeholder has no hook name:
	 * {players}
	 * {plugins}
	 * {worlds}
	 * {materials}
	 * {entitytypes}
	 * {sounds}
	 * {effects}
	 */
	protected static TabPlaceholder HOOK_DEFAULT = new TabPlaceholder() {
		// The unchecked cast is the Iterable branch for online players.
		@SuppressWarnings("unchecked")
		@Override
		public Iterable<String> process(CommandSender cs, String name, String arg) {
			// Names match case-insensitively. An unknown name returns null, which callers treat as
			// no candidates.
			name = name.toLowerCase();
			if (name.equals("players")){
				arg = arg.toLowerCase();
				try {
					List<String> out = new ArrayList<String>();
					// Called reflectively so the code is not bound to one return type. Both an
					// array and an Iterable result are handled below.
					Method m = Bukkit.class.getDeclaredMethod("getOnlinePlayers");
					m.setAccessible(true);
					Object result = m.invoke(null);
					if (result instanceof Player[]){
						Player[] players = (Player[]) result;
						for (int i = 0 ; i < players.length ; i++){
							String cur = players[i].getName();
							if (cur.toLowerCase().startsWith(arg)){
								out.add(cur);
							}
						}
						// Player names keep server order. The other lists are sorted
						// case-insensitively.
						return out;
					} else {
						Iterable<Player> playerIter = (Iterable<Player>) result;
						for (Iterator<Player> it = playerIter.iterator() ; it.hasNext() ; ){
							String cur = it.next().getName();
							if (cur.toLowerCase().startsWith(arg)){
								out.add(cur);
							}
						}
						return out;
					}
				} catch (Throwable t){
					throw new RuntimeException("Error while getting online players", t);
				}
			}
			if (name.equals("plugins")){
				arg = arg.toLowerCase();
				List<String> out = new ArrayList<String>();
				Plugin[] plugins = Bukkit.getPluginManager().getPlugins();
				for (int i = 0 ; i < plugins.length ; i++){
					String cur = plugins[i].getName();
					if (cur.toLowerCase().startsWith(arg)){
						out.add(cur);
					}
				}
				Collections.sort(out, String.CASE_INSENSITIVE_ORDER);
				return out;
			}
			if (name.equals("worlds")){
				arg = arg.toLowerCase();
				List<String> out = new ArrayList<String>();
				List<World> worlds = Bukkit.getWorlds();
				for (Iterator<World> it = worlds.iterator() ; it.hasNext() ; ){
					String cur = it.next().getName();
					if (cur.toLowerCase().startsWith(arg)){
						out.add(cur);
					}
				}
				Collections.sort(out, String.CASE_INSENSITIVE_ORDER);
				return out;
			}
			if (name.equals("materials")){
				// Underscores and hyphens are dropped on both sides, so "diamondb" and "diamond_b"
				// both match DIAMOND_BLOCK. Results keep the enum spelling.
				arg = arg.toLowerCase().replace("_", "").replace("-", "");
				List<String> out = new ArrayList<String>();
				Material[] materials = Material.values();
				for (int i = 0 ; i < materials.length ; i++){
					String cur = materials[i].name();
					if (cur.toLowerCase().replace("_", "").replace("-", "").startsWith(arg)){
						out.add(cur);
					}
				}
				Collections.sort(out, String.CASE_INSENSITIVE_ORDER);
				return out;
			}
			if (name.equals("entitytypes")){
				arg = arg.toLowerCase().replace("_", "").replace("-", "");
				List<String> out = new ArrayList<String>();
				EntityType[] entityTypes = EntityType.values();
				for (int i = 0 ; i < entityTypes.length ; i++){
					String cur = entityTypes[i].name();
					if (cur.toLowerCase().replace("_", "").replace("-", "").startsWith(arg)){
						out.add(cur);
					}
				}
				Collections.sort(out, String.CASE_INSENSITIVE_ORDER);
				return out;
			}
			if (name.equals("sounds")){
				arg = arg.toLowerCase().replace("_", "").replace("-", "");
				List<String> out = new ArrayList<String>();
				Sound[] sounds = Sound.values();
				for (int i = 0 ; i < sounds.length ; i++){
					String cur = sounds[i].name();
					if (cur.toLowerCase().replace("_", "").replace("-", "").startsWith(arg)){
						out.add(cur);
					}
				}
				Collections.sort(out, String.CASE_INSENSITIVE_ORDER);
				return out;
			}
			if (name.equals("effects")){
				arg = arg.toLowerCase().replace("_", "").replace("-", "");
				List<String> out = new ArrayList<String>();
				Effect[] effects = Effect.values();
				for (int i = 0 ; i < effects.length ; i++){
					String cur = effects[i].name();
					if (cur.toLowerCase().replace("_", "").replace("-", "").startsWith(arg)){
						out.add(cur);
					}
				}
				Collections.sort(out, String.CASE_INSENSITIVE_ORDER);
				return out;
			}
			return null;
		}
	};
	
	/**
	 * All tab complete hooks.
	 */
	protected static Map<String, TabPlaceholder> HOOKS = new HashMap<String, TabPlaceholder>();
	
	/**
	 * Method to register a tab complete hook.
	 * Example hook: "test" and "It gets a list containing the name "test"".
	 * Can be accesses with parameters: {test_te-}
	 * Keywords are case insensitive.
	 * @param name Hook keyword.
	 * @param hook TabPlaceholder that is getting called when the hook is processed.
	 * @return True if successful, false if there is already a hook with the same keyword or the hook is already registered.
	 */
	public static boolean registerHook(String name, TabPlaceholder hook){
		// Keywords are stored lowercase, matching the lowercased lookup in tabComplete. Lookups
		// split the placeholder at its first '_', so a keyword containing '_' can never be
		// reached. The same instance cannot be registered under two names.
		name = name.toLowerCase();
		if (HOOKS.containsKey(name)) return false;
		if (HOOKS.containsValue(hook)) return false;
		HOOKS.put(name, hook);
		return true;
	}
	
	/**
	 * Method to unregister a tab complete hook.
	 * Example hook: "test" and "It gets a list containing the name "test"".
	 * Can be accesses with parameters: {test_te-}
	 * Keywords are case insensitive.
	 * @param hook TabPlaceholder that is getting removed.
	 * @return True if successful, false if the object is not registered.
	 */
	public static boolean unregisterHook(TabPlaceholder hook){
		// Removes only the first entry holding this hook. registerHook keeps each hook under at
		// most one name.
		for (Iterator<Map.Entry<String, TabPlaceholder>> it = HOOKS.entrySet().iterator() ; it.hasNext() ; ){
			Map.Entry<String, TabPlaceholder> cur = it.next();
			if (hook.equals(cur.getValue())){
				it.remove();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * This method tries to get the map of commands from the server instance.
	 * 
	 * @return The command map, or null if it was not found
	 */
    public static CommandMap getCommandMap() {
    	// Tries, in order: the cached method, a search for getCommandMap, the cached field, then a
    	// scan for a non-null CommandMap field. Each failure is printed and the next step is
    	// tried. Null is returned only if all of them fail.
    	Server server = Bukkit.getServer();
    	if (methodCommandMap != null){
    		
    		try {
    			return (CommandMap) methodCommandMap.invoke(server);
    		} catch (Throwable t){
    			t.printStackTrace();
			}
    		
    	}
    	Class<?> serverClass = server.getClass();
    	// getDeclaredMethod sees only methods declared on that exact class, so each superclass is
    	// tried in turn.
    	while (serverClass != null){
    		
    		try {
    			
    			methodCommandMap = serverClass.getDeclaredMethod("getCommandMap");
    			methodCommandMap.setAccessible(true);
        		return (CommandMap) methodCommandMap.invoke(server);
        		
    		} catch (Throwable t){
    			t.printStackTrace();
    		}
    		
    		serverClass = serverClass.getSuperclass();
    		
    	}
    	
    	if (fieldCommandMap != null){
    		
    		try {
    			return (CommandMap) fieldCommandMap.get(server);
    		} catch (Throwable t){
    			t.printStackTrace();
			}
    		
    	}
    	
    	serverClass = server.getClass();
    	while (serverClass != null){
    		
    		try {
    			
    			Field[] fields = serverClass.getDeclaredFields();
    			for (int i = 0 ; i < fields.length ; i++){
    				try {
    				
    					Field curField = fields[i];
    					curField.setAccessible(true);
    					// The first field typed as a CommandMap that holds a non-null value wins.
    					// Only then is it cached.
    					if (CommandMap.class.isAssignableFrom(curField.getType())){
    						CommandMap map = (CommandMap) curField.get(server);
    						if (map != null){
    							fieldCommandMap = curField;
    							return map;
    						}
    					}
    					
    				} catch (Throwable t){
    					t.printStackTrace();
    				}
    			}
    			
    		} catch (Throwable t){
    			t.printStackTrace();
    		}
    		
    		serverClass = serverClass.getSuperclass();
    		
    	}
    	
    	return null;
    }
    
    /**
     * If no command map is found, getCommandMap returns null and this call throws a
     * NullPointerException.
     */
    public static boolean registerCommand(String prefix, RuntimeCommand cmd){
    	return getCommandMap().register(prefix, cmd);
    }
	
	/**
	 * Collects completions from every command format whose earlier arguments all match. For "chat
	 * permission {players}//reload" with args ["chat", "perm"], the first format offers
	 * "permission". The second is skipped because it has only one position.
	 */
	public static List<String> tabComplete(CommandSender cs, String[][][] format, String[] arg){
		if (cs == null ||
				format == null ||
				arg == null ||
				arg.length == 0)
			return CmdAPI.emptyList();
		List<String> ret = new ArrayList<String>();
		for (int formatIdx = 0 ; formatIdx < format.length ; formatIdx++){
			String[][] cmdFormat = format[formatIdx];
			// A format with fewer positions than typed arguments cannot complete the last one.
			if (arg.length <= cmdFormat.length){
				boolean equalsPrev = true;
				// Every argument before the last must match a candidate. The last one is the one
				// being completed.
				for (int argIdx = 0 ; argIdx < arg.length - 1 ; argIdx++){
					List<String> out = CmdAPI.tabComplete(cs, cmdFormat[argIdx], arg[argIdx]);
					boolean curEqual = false;
					for (Iterator<String> it = out.iterator() ; it.hasNext() ; ){
						String candidate = it.next();
						try {
							// Each candidate is tried as a case-insensitive regular expression, so
							// characters such as '.' match more than themselves. Candidates that
							// are not valid patterns fall back to a plain case-insensitive
							// comparison.
							if (Pattern.compile(candidate, Pattern.CASE_INSENSITIVE).matcher(arg[argIdx]).matches()){
								curEqual = true;
								break;
							}
						} catch (Throwable t){
							if (candidate.equalsIgnoreCase(arg[argIdx])){
								curEqual = true;
								break;
							}
						}
					}
					if (!curEqual){
						equalsPrev = false;
						break;
					}
				}
				if (equalsPrev)
					ret.addAll(CmdAPI.tabComplete(cs, cmdFormat[arg.length - 1], arg[arg.length - 1]));
			}
		}
		// A single result gets a trailing space, so accepting it also inserts the argument
		// separator.
		if (ret.size() == 1){
			ret.set(0, ret.get(0) + " ");
		}
		return ret;
	}
	
	/**
	 * Method that returns a list of all possible inputs for the current argument
	 * Super command format is a collection of many command formats
	 * Command format is a collection of many formats
	 * Format is a collection of many arguments
	 * @param cs Command sender that runs the tab complete.
	 * @param format Possible values of the current argument.
	 * @param arg Current argument.
	 * @return Possible arguments that can be used instead of the current input
	 */
	public static List<String> tabComplete(CommandSender cs, String[] format, String arg){
		List<String> ret = new ArrayList<String>();
		for (int i = 0 ; i < format.length ; i++){
			String curFormat = format[i];
			int openIdx = curFormat.indexOf('\ue23d');
			if (openIdx == -1)
				ret.add(curFormat);
			else {
				int closeIdx = curFormat.indexOf('\ue23e', openIdx);
				if (closeIdx == -1)
					ret.add(curFormat);
				else {
					String fullcode = curFormat.substring(openIdx + 1, closeIdx);
					String val = null;
					// Text before the first '_' names a registered hook, and the rest is passed to
					// it. With no '_', the whole text goes to HOOK_DEFAULT. An unknown hook name
					// yields nothing.
					int separator = fullcode.indexOf('_');
					TabPlaceholder hook = null;
					if (separator == -1){
						hook = CmdAPI.HOOK_DEFAULT;
						val = fullcode;
					} else {
						String hookName = fullcode.substring(0, separator).toLowerCase();
						val = fullcode.substring(separator + 1, fullcode.length());
						hook = CmdAPI.HOOKS.get(hookName);
					}
					if (hook != null){
						val = val.toLowerCase();
						if (openIdx == 0 && closeIdx == curFormat.length() - 1){
							Iterable<String> poss = hook.process(cs, val, arg.toLowerCase());
							if (poss != null){
								for (Iterator<String> iter = poss.iterator() ; iter.hasNext() ; )
									ret.add(iter.next());
							}
						} else {
							// The literal prefix and suffix are stripped from the input, the hook
							// is asked, and then both are put back. Format "@{players}" with input
							// "@No" asks for "no" and can return "@Notch".
							String pref = curFormat.substring(0, openIdx);
							String suf = curFormat.substring(closeIdx + 1, curFormat.length());
							String lpref = pref.toLowerCase();
							String lsuf = suf.toLowerCase();
							String larg = arg.toLowerCase();
							boolean equalsOnly = false;
							if (pref.length() > 0){
								// While the input is still inside the prefix, the hook gets an
								// empty argument, so it offers everything.
								if (lpref.startsWith(larg)){ // Cut everything
									arg = larg = "";
								} else if (larg.startsWith(lpref)){ // Cut the prefix
									arg = arg.substring(pref.length(), arg.length());
									larg = arg.toLowerCase();
								}
							}
							String origlarg = null;
							if (suf.length() > 0){
								// A full suffix means the value is already typed out, so only
								// entries equal to it are kept.
								if (larg.endsWith(lsuf)){ // Cut the suffix
									equalsOnly = true;
									arg = arg.substring(0, arg.length() - lsuf.length());
									larg = arg.toLowerCase();
								} else {
									// Finds the earliest position from which the rest of the input
									// equals the start of the suffix. For suffix ".yml" and input
									// "world.y", ".y" is stripped, leaving "world", and origlarg
									// becomes "world.y".
									int suffixLen = suf.length();
									int argLen = arg.length();
									int suffixIdx = 0;
									int argIdx = 0;
									for (int startIdx = 0 ; startIdx < argLen && !equalsOnly ; startIdx++){
										suffixIdx = 0;
										argIdx = startIdx;
										while (suffixIdx < suffixLen && larg.charAt(argIdx) == lsuf.charAt(suffixIdx)){
											// Parsed to the end, equalsOnly
											if (argIdx == argLen - 1){
												equalsOnly = true;
												origlarg = larg;
												arg = arg.substring(0, arg.length() - suffixIdx - 1);
												larg = arg.toLowerCase();
												break;
												
											} else { // Test more
												suffixIdx++;
												argIdx++;
											}
										}
									}
								}
							}
							Iterable<String> poss = hook.process(cs, val, larg);
							if (poss != null){
								Iterator<String> iter = poss.iterator();
								if (equalsOnly){
									if (origlarg == null){
										while (iter.hasNext()){
											String ent = iter.next();
											if (ent.equalsIgnoreCase(arg))
												ret.add(pref + ent + suf);
										}
									} else {
										while (iter.hasNext()){
											String ent = iter.next();
											// Keeps entries that equal the stripped text, or that
											// start with the input including its partial suffix.
											if (ent.equalsIgnoreCase(arg) || ent.toLowerCase().startsWith(origlarg))
												ret.add(pref + ent + suf);
										}
									}
								} else {
									while (iter.hasNext())
										ret.add(pref + iter.next() + suf);
								}
							}
						}
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Parses a tab complete format.
	 * Space separates arguments.
	 * / separates possible values of one argument.
	 * // separates whole command formats.
	 * \ escapes the next character.
	 * { and } mark a placeholder, like {players} or {hook_value}.
	 * Example: "chat permission {players}//reload"
	 * @param format Format in a simple string form.
	 * @return Parsed super command format.
	 */
	public static String[][][] parseFormat(String format){
		char[] chars = format.toCharArray();
		return CmdAPI.parseFormat(chars, 0, chars.length);
	}
	/**
	 * Returns command formats, each holding positions, each holding values. "chat permission
	 * {players}//reload" gives [[chat][permission][{players}]] and [[reload]], with the braces
	 * replaced by marker characters. Empty values and empty positions are dropped.
	 */
	public static String[][][] parseFormat(char[] chars, int off, int len){
		List<String[][]> vals = new ArrayList<String[][]>();
		int i = off;
		len += off;
		int start = off;
		for ( ; i < len ; i++){
			char c = chars[i];
			// A segment ends at the last character or at "//".
			if (i == len - 1 || (c == '/' && chars[i + 1] == '/')){
				int end = i;
				// At the last character the end is inclusive, so it moves one past it.
				if (i == len - 1)
					end++;
				if (start < end){
					List<String[]> curVals = new ArrayList<String[]>();
					List<String> curEntry = new ArrayList<String>();
					StringBuilder sb = new StringBuilder();
					for (; start < end ; start++){
						char ch = chars[start];
						// The last character is handled separately so that the pending value and
						// position are flushed. A trailing space or '/' adds nothing.
						if (start == end - 1){
							if (ch != ' ' && ch != '/'){
								if (ch == '{')
									sb.append('\ue23d');
								else if (ch == '}')
									sb.append('\ue23e');
								else
									sb.append(ch);
							}
							String cur = sb.toString();
							if (cur.length() != 0)
								curEntry.add(cur);
							if (curEntry.size() != 0)
								curVals.add(curEntry.toArray(new String[curEntry.size()]));
							curEntry.clear();
							break;
						} else {
							if (ch == ' '){
								String cur = sb.toString();
								if (cur.length() != 0){
									curEntry.add(cur);
									sb = new StringBuilder();
								}
								if (curEntry.size() != 0)
									curVals.add(curEntry.toArray(new String[curEntry.size()]));
								curEntry.clear();
							} else if (ch == '/'){
								String cur = sb.toString();
								if (cur.length() != 0){
									curEntry.add(cur);
									sb = new StringBuilder();
								}
							} else if (ch == '\\'){
								// The escaped character is taken verbatim, so an escaped brace
								// never becomes a placeholder marker. If it ends the segment, the
								// flush happens here because the last-character branch is skipped.
								sb.append(chars[++start]);
								if (start == end - 1){
									curEntry.add(sb.toString());
									curVals.add(curEntry.toArray(new String[curEntry.size()]));
								}
							} else {
								if (ch == '{')
									sb.append('\ue23d');
								else if (ch == '}')
									sb.append('\ue23e');
								else
									sb.append(ch);
							}
						}
					}
					vals.add(curVals.toArray(new String[curVals.size()][]));
				}
				// Skip the second slash
				i++;
				// Starts the next segment after the second '/'. At the end of the input this moves
				// past len and ends the loop.
				start = i + 1;
			} else if (c == '\\' && i < len - 2){
				// Skip the escaped character
				i++;
			}
		}
		return vals.toArray(new String[vals.size()][][]);
	}
	
    @SuppressWarnings("unchecked")
    protected static <T> List<T> emptyList(){
    	// Shared immutable list, so callers must not add to the result.
    	return (List<T>) Collections.EMPTY_LIST;
    }
	
	public void onEnable(){
		// Logging the map also performs the lookup once, caching the method or field for later
		// calls.
		getLogger().info("Bukkit Command map: " + CmdAPI.getCommandMap());
		// RuntimeCommand instances get RuntimeHelpTopic entries through this factory.
		Bukkit.getHelpMap().registerHelpTopicFactory(RuntimeCommand.class, new RuntimeHelpTopicFactory());
		getLogger().info("CmdAPI by example-dev was enabled!");
	}
	
}
