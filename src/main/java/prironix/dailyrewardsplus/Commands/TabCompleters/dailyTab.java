/*
 * Supplies tab-completion options for the /daily command, filtered by the sender's permissions.
 * For the first argument it builds a list of subcommands, and operators see every option. For the
 * second argument it offers options only after chest or erasedata, and in every other case it
 * returns null.
 */
package prironix.dailyrewardsplus.Commands.TabCompleters;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

import prironix.dailyrewardsplus.Main;

public class dailyTab implements TabCompleter
{
	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args)
	{
		// The number of arguments typed so far selects the completion step; any count other than 1
		// or 2 goes straight to default.
		switch (args.length) {
			case 1 : {
					Main.INSTANCE().debugger.debug("Presented tab options to "+ sender.getName()+" for /daily",3);
					List<String> arg1 = new ArrayList<>();
					if (sender.hasPermission("daily.help")||sender.isOp()) {
						arg1.add("help");
					}
					if (sender.hasPermission("daily.claim")||sender.isOp()) {
						arg1.add("claim");
					}
					if (sender.hasPermission("daily.top")||sender.isOp()) {
						arg1.add("top");
						arg1.add("leaderboard");
					}
					if (sender.hasPermission("daily.admin")||sender.hasPermission("daily.*")||sender.isOp()) {
						arg1.add("chest");
						arg1.add("reload");
						arg1.add("edit");
						arg1.add("setstreak");
						arg1.add("resetstreak");
						arg1.add("erasedata");
						arg1.add("stats");
					}
					// migrate is offered to operators only; no permission node adds it.
					if (sender.isOp()) {
						arg1.add("migrate");
					}
					return arg1;
				}
			case 2 : {
				if (args[0].equals("chest")) {
					List<String> arg2 = new ArrayList<>();
					if (sender.hasPermission("daily.admin")||sender.isOp()) {
						Main.INSTANCE().debugger.debug("Presented tab options to "+ sender.getName()+" for /daily chest",3);
						arg2.add("set");
						arg2.add("remove");
					}
					return arg2;
				} else if (args[0].equals("erasedata")) {
					List<String> arg2 = new ArrayList<>();
					if (sender.hasPermission("daily.admin")||sender.isOp()) {
						Main.INSTANCE().debugger.debug("Presented tab options to "+ sender.getName()+" for /daily erasedata",3);
						arg2.add("all");
						// Each online player's name is added after all, so erasedata can target
						// one player or everyone.
						Bukkit.getOnlinePlayers().forEach(player -> arg2.add(player.getName()));
					}
					return arg2;
				}
			}
			// A second argument other than chest or erasedata falls through to here as well, so
			// null is returned and Bukkit uses its default completion.
			default : {
					return null;
				}
		}
	}
}
