package eu.quavoria.cmdapi;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Command whose tab completion is driven by a parsed format. Subclasses supply only execute.
 */
public abstract class RuntimeCommand extends Command {
	
	protected String[][][] tabFormat = null;
	protected String tabPerm = null;
	protected boolean addHelp = true;
	protected String longDesc = null;
	protected String helpPerm = null;
	
	public RuntimeCommand(String[] cmds, String desc, String usage, String[][][] tabusage){
		// The first name is the command name and the rest become aliases, so cmds must hold at
		// least one entry.
		super(cmds[0]);
		if (cmds.length > 1){
			List<String> aliases = new ArrayList<String>();
			for (int i = 1 ; i < cmds.length ; i++)
				aliases.add(cmds[i]);
			setAliases(aliases);
		}
		if (desc != null)
			setDescription(desc);
		if (usage != null)
			setUsage(usage);
		// A null format leaves completion disabled.
		if (tabusage != null)
			tabFormat = tabusage;
	}
	
	public RuntimeCommand(String[] cmds, String desc, String usage, String tabusage){
		// tabusage must not be null, since parseFormat reads its characters. Pass null to the
		// array constructor instead.
		this(cmds, desc, usage, CmdAPI.parseFormat(tabusage));
	}
	
	public RuntimeCommand(String[] cmds){
		// The cast picks the array constructor. A bare null would be ambiguous between the two
		// four-argument constructors.
		this(cmds, null, null, (String[][][]) null);
	}
	
	/**
	 * Sets only the name. No aliases, description, usage or format are set.
	 */
	public RuntimeCommand(String cmd){
		super(cmd);
	}
	
	/**
	 * Get this command tab complete format.
	 * This format provides all available tab complete parts.
	 * @return The tab complete format of this command.
	 */
	public String[][][] getTabFormat(){
		return tabFormat;
	}
	
	/**
	 * Set this command tab complete format.
	 * This format provides all available tab complete parts.
	 * Null value means no tab complete.
	 * @param nevformat New format of this command.
	 */
	public void setTabFormat(String[][][] nevformat){
		tabFormat = nevformat;
	}
	
	/**
	 * Set this command tab complete format.
	 * This format provides all available tab complete parts.
	 * @param nevformat New format of this command in a simple string format.
	 */
	public void setTabFormat(String nevformat){
		tabFormat = CmdAPI.parseFormat(nevformat);
	}
	
	/**
	 * Permission required to use this command's tab complete.
	 * Null value means all players
	 * @return Permission of this command's tab complete.
	 */
	public String getTabPermission(){
		return tabPerm;
	}
	
	/**
	 * Change this command's tab complete permission.
	 * @param perm New permission of this command's tab complete.
	 */
	public void setTabPermission(String perm){
		tabPerm = perm;
	}
	/**
	 * Permission required to see this command in help.
	 * Null value means all players
	 * @return Help permission of this command.
	 */
	public String getHelpPermission(){
		return helpPerm;
	}
	
	/**
	 * Change this command's help permission.
	 * @param perm New help permission of this command.
	 */
	public void setHelpPermission(String perm){
		helpPerm = perm;
	}
	
	/**
	 * Get this command's long description.
	 * @return Long description of this command.
	 */
	public String getLongDescription(){
		return longDesc;
	}
	
	/**
	 * Change this command's long description.
	 * @param desc New long description of this command.
	 */
	public void setLongDescription(String desc){
		longDesc = desc;
	}
	
	/**
	 * Method to get if this command should be added to help dynamically or not.
	 * @return If this command should be added to help dynamically.
	 */
	public boolean getAddToHelp(){
		return addHelp;
	}
	
	/**
	 * Method to set if this command should be added to help dynamically or not.
	 * @param addHelp If this command should be added to help dynamically.
	 */
	public void setAddToHelp(boolean addHelp){
		this.addHelp = addHelp;
	}
	
	/**
	 * Return this command's usage.
	 * @param alias Alias used by the player.
	 * @return String with the alias parsed in it.
	 */
	public String getUsage(String alias){
		// "/<command> reload" with alias "cr" gives "/cr reload". Every occurrence is replaced.
		return usageMessage.replace("<command>", alias);
	}
	
	/**
	 * Return this command's usage.
	 * @return String with the command name parsed in it.
	 */
	public String getUsage(){
		return usageMessage.replace("<command>", getName());
	}
	
	/**
	 * Executes the command, returning its success
	 *
	 * @param sender Source object which is executing this command
	 * @param commandLabel The alias of the command used
	 * @param args All arguments passed to the command, split via ' '
	 * @return true if the command was successful, otherwise false
	 */
	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
	
	/**
	 * Simple method to get an array of all the possible arguments which could be used instead of the current input.
	 * The current command arguments are given.
	 * @param sender Source object which is executing this command
	 * @param alias The alias of the command used
	 * @param args All arguments passed to the command, split via ' '
	 */
	@Override
	public List<String> tabComplete(CommandSender sender, String alias, String[] args){
		// Without a format, an empty list is returned instead of falling back to the superclass
		// completion.
		if (sender == null ||
				alias == null ||
				args == null ||
				tabFormat == null ||
				tabFormat.length == 0)
			return CmdAPI.emptyList();
		// Ops get completion regardless of tabPerm.
		if (tabPerm != null && !sender.isOp() && !sender.hasPermission(tabPerm))
			return CmdAPI.emptyList();
		return CmdAPI.tabComplete(sender, tabFormat, args);
	}
	
}
