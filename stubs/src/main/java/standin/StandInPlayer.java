// Stand-in for a player on the Minecraft server: a name, and whether op.
package standin;

import org.bukkit.entity.Player;

public class StandInPlayer implements Player {
	
	private final String name;
	private final boolean op;
	
	public StandInPlayer(String name, boolean op){
		this.name = name;
		this.op = op;
	}
	
	public String getName(){
		return name;
	}
	
	public boolean isOp(){
		return op;
	}
	
	/**
	 * No plug-in declares permissions here: as on a server, only an op has them.
	 */
	public boolean hasPermission(String perm){
		return op;
	}
	
}
