/*
 * On quit, cancels the player's repeating reward-reminder task stored by the join handler, then
 * hands the player to play-time tracking and closes their data.
 */
package prironix.dailyrewardsplus.Listeners;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.Time.playTimeHandling;

public class PlayerLeave implements Listener {

	/**
	 * Maps each player to the scheduler id of their reminder task; PlayerJoin writes entries and
	 * the quit handler clears them.
	 */
	public static HashMap<Player,Integer> activeRewardReminders = new HashMap<>();

	@EventHandler
	public void onPlayerLeaver(PlayerQuitEvent e) {
		Main.INSTANCE().debugger.debug(e.getPlayer().getName()+" left",2);
		Player p = e.getPlayer();
		if (activeRewardReminders.containsKey(p)) {
			int taskId = activeRewardReminders.get(p);
			Main.INSTANCE().debugger.debug(e.getPlayer().getName()+" had an active reward reminder key ("+taskId+"), cleared from memory",3);
			Bukkit.getScheduler().cancelTask(taskId);
			// Removing the entry stops the map from holding the Player object after quit.
			activeRewardReminders.remove(p);
		}
		playTimeHandling.playerLeft(p);
		DataFactory.closeUser(p);
	}
	
}
