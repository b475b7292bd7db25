/*
 * Tests CmdAPI as it runs once enabled on a fresh test server that has two players, one of them
 * op, and two worlds. The tests cover registering commands and hooks, running and completing lines
 * through the server's command map, building help topics, and parsing and completing format
 * strings. Before each test, enable installs the server in Bukkit and then calls onEnable. After
 * each test, clearHooks empties the static hook map so that hooks do not carry over between tests.
 */
package eu.quavoria.cmdapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.help.HelpTopic;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * CmdAPI enabled on the stand-in server, as a server enables it.
 */
public class CmdAPITest {
	
	private StandInServer server;
	private StandInPlayer op;
	private StandInPlayer player;
	/**
	 * Holds the labels that commands made by command() received, in call order; JUnit makes a new
	 * instance for each test method, so every test starts with an empty list.
	 */
	private List<String> ran = new ArrayList<String>();
	
	@Before
	public void enable(){
		server = new StandInServer();
		// Notch has every permission and jeb_ has none, because StandInPlayer.hasPermission
		// returns whether the player is op.
		op = server.addPlayer("Notch", true);
		player = server.addPlayer("jeb_", false);
		server.addWorld("world");
		server.addWorld("world_nether");
		Bukkit.setServer(server);
		CmdAPI plugin = new CmdAPI();
		plugin.setName("CmdAPI");
		server.addPlugin(plugin);
		plugin.onEnable();
	}
	
	@After
	public void clearHooks(){
		// HOOKS is static, so without this a hook such as "one" would stay registered and a later
		// test registering that name would be refused.
		CmdAPI.HOOKS.clear();
	}
	
	private RuntimeCommand command(String name, String format){
		// The alias is the name plus "-alias", and getUsage puts the label in place of <command>
		// in the usage text.
		return new RuntimeCommand(new String[] { name, name + "-alias" }, "Short text", "/<command> <arg>", format){
			@Override
			public boolean execute(CommandSender sender, String label, String[] args){
				// The label keeps the case in which it was typed, for example "RUN-alias".
				ran.add(label);
				return true;
			}
		};
	}
	
	private List<String> complete(CommandSender cs, String format, String... args){
		// The last element of args is the argument being completed.
		return CmdAPI.tabComplete(cs, CmdAPI.parseFormat(format), args);
	}
	
	@Test
	public void enableRegistersHelpFactory(){
		RuntimeCommand hidden = command("hidden", "");
		hidden.setAddToHelp(false);
		CmdAPI.registerCommand("test", command("shown", ""));
		CmdAPI.registerCommand("test", hidden);
		assertTrue(server.getHelpTopic("/shown") instanceof RuntimeHelpTopic);
		// A command with setAddToHelp(false) gets no help topic from the factory.
		assertNull(server.getHelpTopic("/hidden"));
	}
	
	@Test
	public void registeredCommandRunsByNameAliasAndPrefix(){
		RuntimeCommand cmd = command("run", "");
		assertTrue(CmdAPI.registerCommand("test", cmd));
		// The command is run by its plain name, by an alias in a different case with a leading
		// slash and an argument, and by prefix:name; the command map lowercases the label only for
		// the lookup.
		for (String line : new String[] { "run", "/RUN-alias a", "test:run" })
			assertTrue(server.getCommandMap().dispatch(server.console, line));
		assertEquals(Arrays.asList("run", "RUN-alias", "test:run"), ran);
		assertEquals("/RUN-alias <arg>", cmd.getUsage("RUN-alias"));
		assertEquals("/run <arg>", cmd.getUsage());
	}
	
	@Test
	public void commandTabCompletesFormatWithPermission(){
		RuntimeCommand cmd = command("give", "give {players}//reload");
		// "NO" matches Notch ignoring case; a single completion ends with a space, while several
		// completions (next line) do not.
		assertEquals(Arrays.asList("Notch "), cmd.tabComplete(player, "give", new String[] { "give", "NO" }));
		assertEquals(Arrays.asList("Notch", "jeb_"), cmd.tabComplete(player, "give", new String[] { "give", "" }));
		cmd.setTabPermission("test.tab");
		// Once a tab permission is set, jeb_, who lacks it, gets no completions, and the op still
		// gets them.
		assertEquals(Collections.emptyList(), cmd.tabComplete(player, "give", new String[] { "give", "" }));
		assertEquals(Arrays.asList("Notch", "jeb_"), cmd.tabComplete(op, "give", new String[] { "give", "" }));
	}
	
	@Test
	public void hookCompletesUntilUnregistered(){
		TabPlaceholder hook = new TabPlaceholder(){
			@Override
			public Iterable<String> process(CommandSender cs, String name, String arg){
				return Arrays.asList(name + "-" + arg);
			}
		};
		assertTrue(CmdAPI.registerHook("Echo", hook));
		// The hook name matches ignoring case; process receives the text after the underscore and
		// the argument, both lowercased, so it gives "value-ab".
		assertEquals(Arrays.asList("value-ab "), complete(player, "{echo_Value}", "AB"));
		assertTrue(CmdAPI.unregisterHook(hook));
		assertEquals(Collections.emptyList(), complete(player, "{echo_Value}", "AB"));
	}
	
	@Test
	public void registerHookRefusesTakenNameAndSameHook(){
		TabPlaceholder hook = CmdAPI.HOOK_DEFAULT;
		assertTrue(CmdAPI.registerHook("one", hook));
		assertFalse(CmdAPI.registerHook("ONE", new TabPlaceholder(){
			@Override
			public Iterable<String> process(CommandSender cs, String name, String arg){
				return null;
			}
		}));
		assertFalse(CmdAPI.registerHook("two", hook));
	}
	
	@Test
	public void helpTextGoesThroughPlaceholdersForItsReader(){
		RuntimeCommand cmd = command("helped", "");
		cmd.setLongDescription("Hi %player_name%, %server_online% online");
		CmdAPI.registerCommand("test", cmd);
		HelpTopic topic = server.getHelpTopic("/helped");
		assertEquals("Hi Notch, 2 online", topic.getFullText(op));
		// The console is not a Player, so %player_name% stays; %server_online% counts both
		// players, giving 2.
		assertEquals("Hi %player_name%, 2 online", topic.getFullText(server.console));
	}
	
	@Test
	public void helpTopicPermissionAndFallbackText(){
		RuntimeHelpTopic topic = new RuntimeHelpTopic("cmd", "Short text", null, "test.help");
		// jeb_ lacks test.help; with no long text, the short text is the full text; with no
		// permission, anyone can see the topic.
		assertFalse(topic.canSee(player));
		assertTrue(topic.canSee(op));
		assertEquals("Short text", topic.getFullText(player));
		assertTrue(new RuntimeHelpTopic("cmd", "Short text", "Long", null).canSee(player));
	}
	
	@Test
	public void parseFormatSplitsFormatsArgumentsChoicesEscapesAndPlaceholders(){
		// "//" separates formats, a space separates arguments, "/" separates choices, a backslash
		// escapes the next character, and {players} becomes its name between two marker
		// characters.
		String[][][] parsed = CmdAPI.parseFormat("a b/c//\\{d\\}/e\\/f {players}");
		assertEquals(2, parsed.length);
		assertArrayEquals(new String[][] { { "a" }, { "b", "c" } }, parsed[0]);
		assertArrayEquals(new String[][] { { "{d}", "e/f" }, { "\ue23dplayers\ue23e" } }, parsed[1]);
		parsed = CmdAPI.parseFormat("say hi\\!//x y\\}");
		assertArrayEquals(new String[][][] { { { "say" }, { "hi!" } }, { { "x" }, { "y}" } } }, parsed);
	}
	
	@Test
	public void earlierArgumentsMustMatchIgnoringCaseAsPatterns(){
		// Earlier arguments are patterns matched ignoring case: "42" fits [0-9]+ and "x" does not;
		// "(x" is not a valid pattern but still matches its own text; a word past the end of a
		// format gives nothing.
		String format = "set [0-9]+ on/off//Say hi//(x y";
		assertEquals(Arrays.asList("on", "off"), complete(op, format, "SET", "42", ""));
		assertEquals(Collections.emptyList(), complete(op, format, "set", "x", ""));
		assertEquals(Arrays.asList("hi "), complete(op, format, "say", ""));
		assertEquals(Arrays.asList("y "), complete(op, format, "(X", ""));
		assertEquals(Collections.emptyList(), complete(op, format, "say", "hi", ""));
	}
	
	@Test
	public void defaultPlaceholdersFilterIgnoringCaseUnderscoreAndDash(){
		// Values are filtered by prefix ignoring case, with underscores and dashes not counted, so
		// "levelu" matches LEVEL_UP and "pig-z" matches PIG_ZOMBIE.
		assertEquals(Arrays.asList("CmdAPI "), complete(op, "{plugins}", "cmd"));
		assertEquals(Arrays.asList("world_nether "), complete(op, "{worlds}", "World_N"));
		assertEquals(Arrays.asList("DIAMOND_BLOCK", "DIAMOND_SWORD"), complete(op, "{materials}", "dia"));
		assertEquals(Arrays.asList("PIG_ZOMBIE "), complete(op, "{entitytypes}", "pig-z"));
		assertEquals(Arrays.asList("LEVEL_UP "), complete(op, "{sounds}", "levelu"));
		assertEquals(Arrays.asList("ENDER_SIGNAL "), complete(op, "{effects}", "Ender"));
	}
	
	@Test
	public void textAroundPlaceholderIsCutAndMatched(){
		// The text before and after the placeholder is part of each completion and is matched
		// along with it; "to:world." fits only world, not world_nether.
		String format = "to:{worlds}.x";
		assertEquals(Arrays.asList("to:world.x", "to:world_nether.x"), complete(op, format, "t"));
		assertEquals(Arrays.asList("to:world_nether.x "), complete(op, format, "TO:world_n"));
		assertEquals(Arrays.asList("to:world.x "), complete(op, format, "to:world.x"));
		assertEquals(Arrays.asList("to:world.x "), complete(op, format, "to:world."));
	}
	
}
