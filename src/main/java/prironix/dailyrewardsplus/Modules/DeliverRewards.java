/*
 * Runs the console commands configured for a player's reward day and then sends the player a claim
 * message. Each command line may carry a chance modifier in braces and a permission modifier in
 * square brackets. These modifiers decide whether the command fires. Commands and messages go
 * through plugin placeholder replacement, then PlaceholderAPI replacement, then hex colour
 * translation. Firing any command that had a permission modifier switches the default claim
 * message to the bonus message.
 */
package prironix.dailyrewardsplus.Modules;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.PAPI.PAPIReplacement;
import prironix.dailyrewardsplus.Modules.TextTransformations.Hex;
import prironix.dailyrewardsplus.Modules.TextTransformations.PlaceholderReplacement;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Rewards.GetReward;

public class DeliverRewards {

    /**
     * currentDay selects both the command list and the optional custom message from the rewards
     * data, so both must exist for the same day.
     */
    public static void deliver(Player player, int currentDay) {

        final List<String> commands = GetReward.command(currentDay);
        ConsoleCommandSender sender = Bukkit.getServer().getConsoleSender();
        boolean bonusReward = false;
        // Up to two leading modifiers are captured, each either {digits} or [text], followed by
        // the command in group 3. For example, "{25} [vip.bonus] give %player% diamond" gives
        // groups "{25}", "[vip.bonus]" and "give %player% diamond".
        Pattern modifiersPattern = Pattern.compile("(\\{\\d+\\}|\\[.+\\])?\\s?(\\{\\d+\\}|\\[.+\\])?\\s*(.*)");
        FileConfiguration messages = CustomYMLFiles.getCustomConfigFile("Messages.yml");

        for (String command : commands) {
            // Null, empty and single-space entries are skipped without firing anything.
            if (command == null || command.equals("") || command.equals(" ")) {
                continue;
            }

            Matcher matcher = modifiersPattern.matcher(command);

            // Every part of the pattern is optional and group 3 takes the rest, so only a command
            // containing a line terminator fails to match, because . does not cross line breaks.
            if (!matcher.matches()) {
                String finalCommand = Hex.hexTranslate(
                        PAPIReplacement.ReplacePlaceholders(player,
                                PlaceholderReplacement.replace(command, player)
                        )
                );

                Bukkit.dispatchCommand(sender, finalCommand);
                Main.INSTANCE().debugger.debug("Fired command: /" + finalCommand, 3);
            } else {
                String modifierA = matcher.group(1);
                String modifierB = matcher.group(2);
                String finalCommand = matcher.group(3);
                String modifierChance = null;
                String modifierPerm = null;

                if (modifierA != null) {
                    if (modifierA.startsWith("{")) {
                        modifierChance = modifierA.replaceAll("[{}]", "");
                    } else if (modifierA.startsWith("[")) {
                        modifierPerm = modifierA.replaceAll("[\\[\\]]", "");
                    }
                }
                // When both modifiers are of the same kind, the second one overwrites the first.
                if (modifierB != null) {
                    if (modifierB.startsWith("{")) {
                        modifierChance = modifierB.replaceAll("[{}]", "");
                    } else if (modifierB.startsWith("[")) {
                        modifierPerm = modifierB.replaceAll("[\\[\\]]", "");
                    }
                }

                // No permission modifier, or an empty one, lets the command fire for everyone.
                boolean firePerm = modifierPerm == null || modifierPerm.isEmpty() || player.hasPermission(modifierPerm);
                boolean fireChance = true;


                if (modifierChance != null && !modifierChance.isEmpty()) {
                    try {
                        int chance = Integer.parseInt(modifierChance);
                        // Values outside 1 to 100 leave the command unconditional. For chance 25,
                        // ceil(random*100) falls between 1 and 25 about a quarter of the time, and
                        // only then does the command fire. Digit strings too large for an int
                        // throw and are ignored, so the command fires.
                        if (chance <= 100 && chance > 0) {
                            int currentChance = (int) Math.ceil((Math.random() * 100));
                            if (currentChance > chance) {
                                fireChance = false;
                            }
                        }
                    } catch (NumberFormatException ignored) {

                    }
                }

                if (finalCommand != null && !finalCommand.isEmpty() && firePerm && fireChance) {
                    // Once true, bonusReward stays true for the rest of the loop.
                    if (!bonusReward) {
                        bonusReward = (modifierPerm != null && !modifierPerm.isEmpty());
                    }
                    finalCommand = Hex.hexTranslate(
                            PAPIReplacement.ReplacePlaceholders(player,
                                    PlaceholderReplacement.replace(finalCommand, player)
                            )
                    );

                    Bukkit.dispatchCommand(sender, finalCommand);
                    Main.INSTANCE().debugger.debug("Fired command (b:" + bonusReward + "): /" + finalCommand, 3);
                }
            }
        }
        // The count includes skipped blank and failed-chance entries, because it is the size of
        // the whole list.
        Main.INSTANCE().debugger.debug("Fired " + commands.size() + "x Command's to " + player.getName(), 1);

        final String message = GetReward.message(currentDay);

        // With no custom day message, the prefixed BonusRewardMessage is sent only when a
        // permission-gated command fired and that key is present and non-empty. Otherwise the
        // prefixed RewardClaim message is sent.
        if (message == null) {
            if (!bonusReward || !messages.contains("BonusRewardMessage") || messages.getString("BonusRewardMessage").equals("")) {
                player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() +
                                PAPIReplacement.ReplacePlaceholders(player,
                                        PlaceholderReplacement.replace(messages.getString("RewardClaim"), player))
                ));
            } else {
                player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() +
                                PAPIReplacement.ReplacePlaceholders(player,
                                        PlaceholderReplacement.replace(messages.getString("BonusRewardMessage"), player))
                ));
            }
        } else {
            // A custom day message is sent without the plugin prefix.
            player.sendMessage(Hex.hexTranslate(
                    PAPIReplacement.ReplacePlaceholders(player,
                            PlaceholderReplacement.replace(message, player))
            ));
        }
    }
}
