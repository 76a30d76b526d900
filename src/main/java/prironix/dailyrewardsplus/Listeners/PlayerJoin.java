/*
 * Handles player joins in two independent handlers: one loads the player's data asynchronously,
 * the other sets up reward delivery. The reminder handler, on an async task, either auto-claims a
 * ready reward or schedules a one-off GUI popup. It then starts a repeating sync task that
 * auto-claims or sends a clickable reminder whenever the reward is ready and play time is valid.
 * The task id goes into PlayerLeave's shared map so the quit handler can cancel it. Auto-claim
 * runs the reward commands as the console 50 ticks later, then advances the streak and saves.
 */
package prironix.dailyrewardsplus.Listeners;

import java.util.List;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.PAPI.PAPIReplacement;
import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.PlayerData.DataUser;
import prironix.dailyrewardsplus.Modules.RewardGUI.GUIModular;
import prironix.dailyrewardsplus.Modules.TextTransformations.Hex;
import prironix.dailyrewardsplus.Modules.TextTransformations.PlaceholderReplacement;
import prironix.dailyrewardsplus.Modules.Time.RewardChecking;
import prironix.dailyrewardsplus.Modules.Time.getTimeValues;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Rewards.GetReward;

public class PlayerJoin implements Listener
{
	
	@EventHandler
	public void PlayerSetUp(PlayerJoinEvent e) {
		Main.INSTANCE().debugger.debug(e.getPlayer().getName()+" joined",2);
		Player p = e.getPlayer();
		// Runs off the main thread, using the Player captured at join.
		Bukkit.getScheduler().runTaskAsynchronously(Main.INSTANCE(),() -> DataFactory.initUser(p,p.getUniqueId().toString()));
	}
	
	@EventHandler
	public void PlayerReminder(PlayerJoinEvent e) {
		// Config reads happen off the main thread; the GUI, the reminder loop and the command
		// dispatch inside serveAutoReward are handed back through sync scheduled tasks.
		Bukkit.getScheduler().runTaskAsynchronously(Main.INSTANCE(),()->{
			FileConfiguration cfg = CustomYMLFiles.getCustomConfigFile("Config.yml");
			Player p = e.getPlayer();
			// The first reminder's delay: 100 ticks (5 s), or RewardReminderCooldown once the popup
			// applies.
			Long[] delay = {100L};
			// Auto-claim and the instant popup exclude each other; with both enabled only
			// auto-claim runs.
			if (cfg.getBoolean("RewardAutoClaim") && (p.hasPermission("daily.claim")||p.hasPermission("daily.*")||p.isOp())) {
				if (RewardChecking.ready(p)) {
					Main.INSTANCE().debugger.debug("Firing reward auto claim event for "+p.getName()+", type:join",2);
					serveAutoReward(p);
				}
			} else if (cfg.getBoolean("RewardInstantPopup") && (p.hasPermission("daily.claim")||p.hasPermission("daily.*")||p.isOp())) {
				// The popup opens 20 ticks (1 s) later and checks again that the next-reward time
				// has passed.
				Main.INSTANCE().debugger.debug("Initiated 20 tick countdown for reward popup for "+p.getName(),3);
				// Decided here, before the repeating task below reads it.
				if (getTimeValues.getTime() > DataFactory.getPlayerData(p).getNextReward()) {
					// For example, a RewardReminderCooldown of 30 gives a first reminder after 600
					// ticks instead of 100.
					delay[0] = (cfg.getInt("RewardReminderCooldown") * 20L);
				}
				Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(),() -> {
					Main.INSTANCE().debugger.debug("Reward popup processed for "+p.getName(),3);
					if (getTimeValues.getTime() > DataFactory.getPlayerData(p).getNextReward()) {
						GUIModular.runGUI(p,null,true);
					}
				}, 20L);
			}
			// Runs on the main thread every DailyRewardClaimReminder seconds; for example, 300
			// gives a period of 6000 ticks. Both files are reread on each run, so config edits
			// reach running reminders, while the period itself is fixed when scheduled.
			int reminderTask = Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.INSTANCE(),() -> {
				FileConfiguration custMsgs = CustomYMLFiles.getCustomConfigFile("Messages.yml");
				FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");
				// A run does nothing unless the reward is ready and the play-time requirement is
				// met.
				if (!RewardChecking.ready(p)||!RewardChecking.checkPlayTimeValidity(p,false)) {
					return;
				}
				// With auto-claim on, a reward that becomes ready while the player is online is
				// claimed here instead of reminded.
				if (config.getBoolean("RewardAutoClaim") && (p.hasPermission("daily.claim")||p.hasPermission("daily.*")||p.isOp())) {
					Main.INSTANCE().debugger.debug("Firing reward auto claim event for "+p.getName()+", type:online",2);
					serveAutoReward(p);
				} else if (config.contains("DailyRewardReminderEnabled")&&config.getBoolean("DailyRewardReminderEnabled")) {
					String world = p.getWorld().getName();
					if (!ConfigDataPull.getBlacklistedRewardReminderWorlds().contains(world)) {
						if (custMsgs.contains("RewardReminderMessage")) {
							String s = PAPIReplacement.ReplacePlaceholders(p,custMsgs.getString("RewardReminderMessage"));
							// A null placeholder result falls back to the prebuilt default
							// message.
							if (s!=null) {
								TextComponent message = new TextComponent(TextComponent.fromLegacyText(Hex.hexTranslate(PlaceholderReplacement.replace(ConfigDataPull.PluginPrefix()+s, p))));
								// Clickable defaults to on when the key is missing; only an
								// explicit false leaves the message plain.
								if (config.contains("DailyRewardReminderClickable")) {
									if (config.getBoolean("DailyRewardReminderClickable")) {
										message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,"/daily"));
									}
								} else {
									message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,"/daily"));
								}
								p.spigot().sendMessage(message);
								Main.INSTANCE().debugger.debug("Sent a reward reminder message to "+p.getName(),2);
							} else {
								p.spigot().sendMessage(generateDefaultMessage());
							}
						} else {
							p.spigot().sendMessage(generateDefaultMessage());
						}
					}
				}
			}, delay[0], cfg.getInt("DailyRewardClaimReminder") * 20L);
			// Keyed by the Player object; PlayerLeave cancels this task id on quit.
			PlayerLeave.activeRewardReminders.put(p,reminderTask);
		});
	}
	
	/**
	 * A failed play-time check stops the claim, and a streak at or past the limit is reset when
	 * ResetWhenStreakCompleted is false. After 50 ticks (2.5 s), the reward for the next streak
	 * day is dispatched and recorded.
	 */
	private static void serveAutoReward(Player p) {
		FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");
		Main.INSTANCE().debugger.debug("AutoClaim event fired for "+p.getName(),1);
		if (!RewardChecking.checkPlayTimeValidity(p, false)) {
			return;
		}
		int limit = ConfigDataPull.getStreakLimit();
		DataUser user = DataFactory.getPlayerData(p);
		if (user.getCurrentStreak() >= limit && !config.getBoolean("ResetWhenStreakCompleted")) {
			user.ResetWhenStreakCompletedFalse();
			Main.INSTANCE().debugger.debug(p.getName() + "'s Daily Reward streak was reset due to completion", 1);
		}
		Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(),()->{
			//Run Command
			ConsoleCommandSender ccs = Bukkit.getServer().getConsoleSender();
			// Commands come from the upcoming day: a current streak of 4 fires day 5's commands
			// before AddOne raises the streak.
			List<String> commands = GetReward.command(user.getCurrentStreak()+1);
			for (String s : commands) {
				// Null, empty and single-space entries are skipped.
				if (s!=null&&!s.equals("")&&!s.equals(" ")) {
					String ss = Hex.hexTranslate(PlaceholderReplacement.replace(s, p));
					Bukkit.dispatchCommand(ccs, ss);
					Main.INSTANCE().debugger.debug("Fired command: /"+ ss,3);
				}
			}
			//Final Messages
			p.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+PAPIReplacement.ReplacePlaceholders(p,PlaceholderReplacement.replace(CustomYMLFiles.getCustomConfigFile("Messages.yml").getString("RewardClaim"),p))));
			// Increments the streak, stamps the claim time and the next reward time, then saves;
			// calling AddOne before the lookup above would shift the reward day by one.
			user.AddOne(true);
			user.SetTime(getTimeValues.getTime());
			getTimeValues.setNextTime(p);
			DataFactory.updateDatabase(p,true);
			Main.INSTANCE().debugger.debug("Fired "+commands.size()+"x Command's to "+p.getName()+" due to auto-claim",1);
		}, 50L);
	}
	
	/**
	 * Used when Messages.yml lacks RewardReminderMessage or its placeholder result is null; it
	 * always runs /daily when clicked.
	 */
	private static TextComponent generateDefaultMessage() {
		//Prebuilt Message
		TextComponent message = new TextComponent(TextComponent.fromLegacyText(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&aYou have a Daily Reward waiting to be claimed!\n&a&nClick Here&a to claim your Daily Reward!")));
		message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,"/daily"));
		return message;
	}
	
}
