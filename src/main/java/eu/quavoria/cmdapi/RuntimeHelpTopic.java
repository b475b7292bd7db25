package eu.quavoria.cmdapi;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.help.HelpTopic;

/**
 * Class to represent a help topic for a command.
 * By default it uses the help permission of the command to hide from non-permitted players.
 */
public class RuntimeHelpTopic extends HelpTopic {
	
	/**
	 * The topic name gets a leading '/'. The full text falls back to the short description when no
	 * long one is given.
	 */
	public RuntimeHelpTopic(String name, String desc, String longDesc, String perm){
		this.name = "/" + name;
		shortText = desc;
		if (longDesc == null)
			fullText = desc;
		else
			fullText = longDesc;
		amendedPermission = perm;
	}
	
	public RuntimeHelpTopic(RuntimeCommand cmd){
		this(cmd.getName(), cmd.getDescription(), cmd.getLongDescription(), cmd.getHelpPermission());
	}
	
	/**
	 * Gets the permission required to see this help topic.
	 * @return Permission required to see this topic, or null.
	 */
	public String getPermission(){
		return amendedPermission;
	}
	
	public void setPermission(String perm){
		amendedPermission = perm;
	}
	
	/**
	 * Get a short description of this help topic
	 *
	 * @return Short description of this topic
	 */
	public String getShortText(){
		// If PlaceholderAPI is missing or fails, the raw text is returned. Throwable also catches
		// missing-class errors.
		try {
			return PlaceholderAPI.setPlaceholders(null, shortText);
		} catch (Throwable t){
			t.printStackTrace();
			return shortText;
		}
	}
	
	/**
	 * Get the entire help text for a topic.
	 *
	 * This may include color formatting and extra help not available in the
	 * short description.  It is the content likely to be returned to the player
	 * in a help window.
	 *
	 * @param req Sender who will be viewing this help topic.
	 * @return Full description of this topic.
	 */
	public String getFullText(CommandSender req){
		try {
			// Only players get per-player placeholders. Other senders use the null-player form.
			if (req instanceof Player)
				return PlaceholderAPI.setPlaceholders((Player) req, fullText);
			return PlaceholderAPI.setPlaceholders(null, fullText);
		} catch (Throwable t){
			t.printStackTrace();
			return fullText;
		}
	}
	
	/**
	 * Change the short description of this help topic.
	 * @param text Short description of this topic.
	 */
	public void setShortText(String text){
		shortText = text;
	}
	
	/**
	 * Change the full description of this help topic.
	 * @param text Full description of the topic.
	 */
	public void setFullText(String text){
		fullText = text;
	}
	
	/**
	 * Change the name of this help topic.
	 * If the first character is not a "/", you may see strange results in some getter methods.
	 * @param name Name of the topic.
	 */
	public void setName(String name){
		this.name = name;
	}
	
	/**
	 * Gets whether or not the given CommandSender should see this topic.
	 *
	 * @param sender CommandSender who might view the topic.
	 * @return True if the CommandSender should see the topic
	 */
	public boolean canSee(CommandSender sender){
		// A null permission shows the topic to everyone, and ops always see it.
		if (amendedPermission == null)
			return true;
		if (!sender.isOp() && !sender.hasPermission(amendedPermission))
			return false;
		return true;
	}
	
}
