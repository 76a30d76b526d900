/*
 * Handles every /daily subcommand. onCommand logs the call, lower-cases the first argument and
 * hands off to one private handler per subcommand, and each handler checks the sender's rights
 * itself and returns true. A null Player stands for the console throughout: handlers that need a
 * body in the world, an inventory or a GUI refuse it, while data commands accept it and reply
 * through sendMessage, which falls back to the server logger. Reward and config edits are written
 * to the YAML files, then the plugin files are reloaded and the matching in-game menu is reopened.
 * Player data changes fetch a DataUser from DataFactory, change it, then call updateDatabase.
 */
package prironix.dailyrewardsplus.Commands;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.TileState;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.EditMessages.ClickerMessage;
import prironix.dailyrewardsplus.Modules.EditMessages.Edit;
import prironix.dailyrewardsplus.Modules.PAPI.PAPIReplacement;
import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.PlayerData.DataUser;
import prironix.dailyrewardsplus.Modules.PlayerData.LeaderBoardHandler;
import prironix.dailyrewardsplus.Modules.RewardGUI.GUIModular;
import prironix.dailyrewardsplus.Modules.TextTransformations.Hex;
import prironix.dailyrewardsplus.Modules.TextTransformations.PlaceholderReplacement;
import prironix.dailyrewardsplus.Modules.Time.getTimeValues;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.PluginData.AppendItem;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Rewards.ErrorChecking;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Rewards.RewardYmlEditor;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.SafeYMLUpdate;

/**
 * Holds no fields, so every call works only on its arguments and on the plugin's static helpers.
 * Each subcommand lives in its own private handler, and every handler reached from the switch
 * returns true, so Bukkit never prints the command's usage text for a /daily call it recognises.
 */
public class daily implements CommandExecutor {

    /**
     * Dispatches on the command name first. Any command other than daily returns false, which
     * makes Bukkit reply with the usage text from the plugin description. For daily, the result is
     * whatever the chosen handler returns.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, @NotNull String[] args) {
        // Stays null for every sender that is not a Player, such as the console or a command
        // block. All handlers read null as "no in-game sender" and either answer through the
        // logger or refuse commands that need a player.
        Player player = null;
        // getName() is the registered command name, not the typed label, so an alias of daily
        // still passes this test.
        if(cmd.getName().equalsIgnoreCase("daily")) {
            if (sender instanceof Player) {
                player = (Player) sender;
            }

            // The name written to the debug log is the player's name, or the fixed word CONSOLE
            // for any non-player sender. When Steve types /daily top 2, the level-1 entry reads
            // "Steve issued command: /daily top 2". Joining args with single spaces rebuilds the
            // typed arguments, and the literal "/daily " is always shown even if another label was
            // used.
            String commandSender = "CONSOLE";
            if (player != null) commandSender = player.getName();
            Main.INSTANCE().debugger.debug(commandSender+" issued command: /daily "+ String.join(" ", args),1);

            // A bare /daily behaves exactly like /daily claim, so both paths share the permission
            // check inside daily().
            if(args.length == 0) return daily(player);
            // Lower-casing with Locale.ROOT makes the match ignore case, so "TOP", "Top" and "top"
            // all reach the leaderboard. It also ignores the server's default locale, whose case
            // rules could otherwise turn a letter such as "I" into a character that matches no
            // label. Only args[0] is normalised. Later arguments keep the typed case, and several
            // handlers compare them case-sensitively.
            switch (args[0].toLowerCase(Locale.ROOT)) {
                case "reload": return reload(player);
                // top and leaderboard are two names for the same handler. The whole args array is
                // passed on, so each handler finds its own parameters from args[1] onwards, with
                // args[0] still holding the subcommand word.
                case "top": case "leaderboard": return top(player,args);
                case "resetstreak": return resetstreak(player, args);
                case "givecustomitem": return givecustomitem(player, args);
                case "edit": return edit(player,args);
                case "claim": return daily(player);
                case "help": return help(player);
                case "chest": return chest(player,args);
                case "erasedata": return erasedata(player,args);
                case "setstreak": return setstreak(player,args);
                case "stats": return stats(player,args);
                case "migrate": return migrate(player,args);
                case "debug": return debug(player,args);
                case "fixhologram": return fixhologram(player,args);
                case "skip": return skip(player,args);

                // Anything not listed, typos included, still ends in a true return, so an unknown
                // word never produces Bukkit's usage message.
                default: return fallback(player);
            }


        }
        // Reached only when the command name is not daily.
        return false;
    }


    //Unknown subcommand: claim GUI for players, help for console
    private boolean fallback(Player player) {
        // Passing the null player on to help() keeps help on its console branch, which prints the
        // plain console list. A player is sent into daily() instead, so a player without
        // daily.claim who types an unknown word gets the NoPermission message rather than a hint
        // about valid subcommands.
        if(player != null) {
            return daily(player);
        } else {
            return help(player);
        }
    }

    //Reward claim
    private boolean daily(Player player) {
        // Opens the claim GUI through GUIModular.runGUI, passing null and true as its other two
        // arguments, for a player who holds daily.claim or daily.* or who is op. A console sender
        // gets a warning in the server log instead, because there is no player to show the GUI to.
        if (player != null) {
            // Loaded before the permission test so the NoPermission template is at hand. getString
            // returns null when that key is absent, and Objects.requireNonNull then throws
            // NullPointerException instead of sending any message.
            FileConfiguration Messages = CustomYMLFiles.getCustomConfigFile("Messages.yml");
            // The refusal text is built from the inside out. PlaceholderReplacement.replace fills
            // the plugin's own placeholders for this player, PAPIReplacement.ReplacePlaceholders
            // runs a second placeholder pass, the configured prefix is put in front, and
            // Hex.hexTranslate turns the & codes into formatting. The same chain builds every
            // NoPermission reply further down.
            if (player.hasPermission("daily.claim") || player.hasPermission("daily.*") || player.isOp()) GUIModular.runGUI(player,null,true);
            else player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replace(Objects.requireNonNull(Messages.getString("NoPermission")),player))));
        } else {
            // The console line uses a literal prefix rather than ConfigDataPull.PluginPrefix(). It
            // is logged at warning level through sendConfigMessageViaLogger, which does not strip
            // colour codes.
            String prefix = "[DailyRewards+] ";
            sendConfigMessageViaLogger(prefix +"This command is only accessible in-game!",true);
        }

        return true;
    }

    //Help command
    private boolean help(Player player) {
        // Seeing anything needs daily.help, daily.* or op. Within that, daily.admin, daily.* or op
        // unlocks the longer list that adds the admin commands, and everyone else gets the three
        // player commands.
        if (player != null) {
            FileConfiguration Messages = CustomYMLFiles.getCustomConfigFile("Messages.yml");
            if (player.hasPermission("daily.help") || player.hasPermission("daily.*") || player.isOp()) {
                // Both lists are single literal strings with embedded newlines, translated once by
                // Hex.hexTranslate. A subcommand added to the switch in onCommand does not appear
                // here until its line is added to these strings by hand.
                if(player.hasPermission("daily.admin") || player.hasPermission("daily.*") || player.isOp()) player.sendMessage(Hex.hexTranslate("&3&l&m---------------&3< &b&lDailyRewards+ &3>&l&m---------------" +
                        "\n&b/daily &f- &7Opens the reward claim GUI" +
                        "\n&b/daily claim &f- &7Opens the reward claim GUI"+
                        "\n&b/daily help &f- &7Displays this helpful message"+
                        "\n&3&l&m&m--------&3< &b&lDailyRewards+ Admin Commands &3>&l&m--------" +
                        "\n&b/daily reload &f- &7Reloads plugin config files"+
                        "\n&b/daily resetstreak [PlayerName] &f- &7Reset a players Daily Reward streak" +
                        "\n&b/daily erasedata [PlayerName]/all &f- &7Completely erase all data for a specified player or for all players" +
                        "\n&b/daily setstreak [PlayerName] [Streak] &f- &7Set a players current streak" +
                        "\n&b/daily chest set &f- &7Sets chest you are looking at as a DailyReward Chest" +
                        "\n&b/daily chest remove &f- &7Removes chest you are looking at from being a DailyReward Chest" +
                        "\n&b/daily stats &f- &7Presents generic stats about your servers Daily Reward usage" +
                        "\n&b/daily edit &f- &7Edit all the rewards ingame" +
                        "\n&b/daily migrate [mysql/flatfile] &f- &7Allows you to migrate data from one storage to another"+
                        "\n&3&l&m---------------------------------------------"));
                else player.sendMessage(Hex.hexTranslate("&3&l&m---------------&3< &b&lDailyRewards+ &3>&l&m---------------" +
                        "\n&b/daily &f- &7Opens the reward claim GUI" +
                        "\n&b/daily claim &f- &7Opens the reward claim GUI"+
                        "\n&b/daily help &f- &7Displays this helpful message"+
                        "\n&3&l&m---------------------------------------------"));
            } else {
                // A player without daily.help, daily.* or op gets NoPermission even though the
                // short list only describes claiming.
                player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replace(Objects.requireNonNull(Messages.getString("NoPermission")),player))));
            }
        } else {
            // Console help goes through sendMessage with a null player, which strips colour codes
            // and logs at info level. The list names only subcommands that accept a null sender.
            // It leaves out claim, chest and edit and points to the in-game list for them.
            sendMessage(player,"\n---------------< DailyRewards+ >---------------" +
                    "\n/daily help - Displays this helpful message"+
                    "\n/daily reload - Reloads plugin config files"+
                    "\n/daily resetstreak [PlayerName] - Reset a players Daily Reward streak" +
                    "\n/daily erasedata [PlayerName]/all - Completely erase all data for a specified player or for all players" +
                    "\n/daily setstreak [PlayerName] [Streak] - Set a players current streak" +
                    "\n/daily stats - Presents generic stats about your servers Daily Reward usage" +
                    "\n/daily migrate mysql/flatfile - Allows you to migrate data from one storage to another"+
                    "\n*** For access to a greater suite of commands please run /daily help ingame" +
                    "\n---------------------------------------------\n");
        }

        return true;
    }

    //Leaderboard command
    private boolean top(Player player, String[] args) {
        // Needs daily.top, daily.* or op. A bare /daily top shows page 1. A second argument, when
        // present, is read as the page number, and any further arguments are ignored.
        if (player != null) {
            FileConfiguration Messages = CustomYMLFiles.getCustomConfigFile("Messages.yml");
            if (player.hasPermission("daily.top") || player.hasPermission("daily.*") || player.isOp()) {
                if(args.length == 1) LeaderBoardHandler.sendLeaderboardPage(1,player);
                else try {
                    // Integer.parseInt accepts a sign, so "-1" or "0" reach LeaderBoardHandler
                    // unchanged, and any range handling is left to it. Only text that is not a
                    // whole number, such as "two" or "2.5", is caught below and echoed back in the
                    // invalid-page reply.
                    LeaderBoardHandler.sendLeaderboardPage(Integer.parseInt(args[1]),player);
                } catch (NumberFormatException exception) {
                    sendMessage(player, ConfigDataPull.PluginPrefix()+"&c&oOops... &f"+args[1]+" &cIs not a valid page number.");
                }
            } else {
                player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replace(Objects.requireNonNull(Messages.getString("NoPermission")),player))));
            }
        } else {
            // The console always gets page 1 whatever page it typed, and null is passed to
            // sendLeaderboardPage as the recipient.
            LeaderBoardHandler.sendLeaderboardPage(1,null);
        }

        return true;
    }

    //Reload
    private boolean reload(Player player) {
        // Reloading is an admin action: it needs daily.admin, daily.* or op.
        // CustomYMLFiles.Reload() does the work and returns the status text that is sent back, so
        // the reply shows whatever the reload reported.
        if (player != null) {
            FileConfiguration Messages = CustomYMLFiles.getCustomConfigFile("Messages.yml");
            if (player.hasPermission("daily.admin") || player.hasPermission("daily.*") || player.isOp()) {
                player.sendMessage(CustomYMLFiles.Reload());
            } else {
                player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replace(Objects.requireNonNull(Messages.getString("NoPermission")),player))));
            }
        } else {
            // From the console, the returned text goes through sendMessage, which strips its
            // colour codes before logging it at info level.
            sendMessage(player,CustomYMLFiles.Reload());
        }
        return true;
    }

    //Skip
    private boolean skip(Player executor, String[] arg) {
        // Only the console or an op may shift times. A non-op player's call returns true with no
        // reply. The forms are /daily skip (24 hours for the sender), /daily skip <hours>, and
        // /daily skip <player> <hours>. With four or more arguments the hours are still read from
        // args[1] and applied to the sender.
        if(executor == null || executor.isOp()) {
            Player player = executor;
            // The index of the hours argument. It is 1 for "/daily
            // skip <hours>" and becomes 2 once a target name occupies args[1].
            int hoursIndex = 1;
            // Default shift when no hours are given: one day, in hours.
            int addition = 24;
            if(arg.length == 3) {
                // Bukkit.getPlayer finds online players only, so an offline name is refused here
                // before the hours are parsed. The reply goes to the executor, which means the log
                // for the console.
                player = Bukkit.getPlayer(arg[1]);
                hoursIndex = 2;
                if(player == null) {
                    sendMessage(executor, ConfigDataPull.PluginPrefix()+"&c&oOops... &f"+arg[1]+" &cis not a valid ingame player.");
                    return true;
                }
            }
            if(arg.length > 1) {
                try {
                    // For /daily skip 12 this reads 12 from args[1]. A non-number such as "half"
                    // ends the command with the invalid-time reply, and no data is changed.
                    addition = Integer.parseInt(arg[hoursIndex]);
                } catch (NumberFormatException exception) {
                    sendMessage(executor, ConfigDataPull.PluginPrefix()+"&c&oOops... &f"+arg[hoursIndex]+" &cIs not a valid time.");
                    return true;
                }
            }
            // "/daily skip" or "/daily skip <hours>" from the console has no player to apply to, so
            // it stops here before any data is touched.
            if(player == null) {
                sendMessage(executor,ConfigDataPull.PluginPrefix()+"You can not skip time for yourself whilst in console.");
                return true;
            }
            // Caps the shift at 720 hours, which is 30 days. Only the top end is bounded: a
            // negative value passes through, and the subtraction below then moves both times later
            // instead of earlier.
            if(addition > 720) addition = 720;
            DataUser data = DataFactory.getPlayerData(player);
            // The next-reward and last-reward times are both moved back by the same amount. The
            // gap between them stays the same, while the player seems to have waited that much
            // longer. Hours become milliseconds through 3600000L. The long literal matters because
            // 720 × 3,600,000 = 2,592,000,000 is above Integer.MAX_VALUE, and int arithmetic would
            // wrap to a negative number. For example, 5 hours takes 18,000,000 ms off each time.
            data.SetNextTime(data.getNextReward()-addition*3600000L);
            data.SetTime(data.getLastReward()-addition*3600000L);
            // The two setters only change the DataUser object. updateDatabase is the call that
            // hands the changed times to DataFactory's storage.
            DataFactory.updateDatabase(player,true);
            // The confirmation reports the capped number of hours, so /daily skip Steve 1000
            // reports 720.
            sendMessage(executor,ConfigDataPull.PluginPrefix()+"&aSuccesfully skipped &f"+addition+" &aHours for &f"+player.getName()+"&a!");
        }
        return true;
    }

    //Reset streak command
    private boolean resetstreak(Player player, String[] args) {
        // Usable from the console or with daily.admin, daily.* or op. A player lacking all of
        // these gets no reply. Exactly one target name is needed, as in /daily resetstreak Steve.
        // Any other argument count gets the format reminder.
        if (player == null || player.hasPermission("daily.admin") || player.hasPermission("daily.*") || player.isOp()) {
            if (args.length == 2) {
                // Only online players can be targeted, because Bukkit.getPlayer does not return
                // offline ones. The reply for a miss says so.
                Player targetPlayer = Bukkit.getPlayer(args[1]);
                if (targetPlayer != null) {
                    // Three changes go together. The streak is cleared, the last-reward time is
                    // set to 0, and the next-reward time is set to the current time from
                    // getTimeValues, so the next reward falls due at once. updateDatabase then
                    // persists all three.
                    DataUser data = DataFactory.getPlayerData(targetPlayer);
                    data.ResetStreak();
                    data.SetTime(0L);
                    data.SetNextTime(getTimeValues.getTime());
                    DataFactory.updateDatabase(targetPlayer,true);
                    sendMessage(player, ConfigDataPull.PluginPrefix() +"&aSuccessfully reset "+targetPlayer.getName()+"'s Streak and Daily Reward cooldown!");
                } else {
                    sendMessage(player,ConfigDataPull.PluginPrefix() + "&c&oOops... &cThat isn't a valid player name, ensure the player is playing the game");
                }
            }
            else sendMessage(player,ConfigDataPull.PluginPrefix() + "&c&oOops... &cYou need to specify a user to remove their streak,\nE.G. /daily resetstreak examplePlayer");
        }
        return true;
    }

    //Give Custom Item command
    private boolean givecustomitem(Player player, String[] args) {
        // Console or op only. Gives an online player the item stored at CustomItems.<key> in the
        // plugin data file, as in /daily givecustomitem <player> <key>. Every miss returns true
        // without a message: a wrong argument count, an offline player, an unknown key or a non-op
        // sender.
        if (player == null || player.isOp()) {
            if (args.length >= 2) {
                Player plr = Bukkit.getPlayer(args[1]);
                if(plr != null) {
                    if (args.length == 3) {
                        // The stored section is read with getValues(true), a deep map of every
                        // nested key, and ItemStack.deserialize rebuilds the item from that map. A
                        // key that holds dots would address a nested section, because dots are
                        // path separators in Bukkit configurations.
                        FileConfiguration configFile = CustomYMLFiles.DataFile();
                        // contains is checked first so a missing key never reaches
                        // getConfigurationSection, which returns null for a path that does not
                        // exist.
                        if (configFile.contains("CustomItems." + args[2])) {
                            ConfigurationSection section = configFile.getConfigurationSection("CustomItems." + args[2]);
                            Map<String, Object> values = section.getValues(true);
                            ItemStack itemStack = ItemStack.deserialize(values);
                            // firstEmpty() returns -1 when no slot is free. The item is then
                            // dropped at the player's feet so it is not lost. Otherwise addItem
                            // puts it in the inventory.
                            if (plr.getInventory().firstEmpty() == -1) plr.getWorld().dropItem(plr.getLocation(), itemStack);
                            else plr.getInventory().addItem(itemStack);
                        }


                    }
                }
            }
        }
        return true;
    }

    //Edit Command
    private boolean edit(Player player, String[] args) {
        // Edit tree for players with daily.admin, daily.* or op. The argument count picks the
        // layer. One argument opens the top menu, two pick rewards or config, three pick a reward
        // page or a config section, and four or more perform an edit, where args[3] is either a
        // reward day or a config option key.
        if (player != null) {
            // Loaded once at entry and used for the reads that happen before a write: the enchant
            // toggle and the command lists. Writes go through RewardYmlEditor and are followed by
            // CustomYMLFiles.Reload().
            FileConfiguration Rewards = CustomYMLFiles.getCustomConfigFile("Rewards.yml");
            if (player.hasPermission("daily.admin") || player.hasPermission("daily.*") || player.isOp()) {
                if(args.length == 1) {
                    Edit.editMenu(player);
                } else if(args.length == 2) {
                    // An unrecognised section word falls back to the top edit menu rather than an
                    // error reply.
                    switch (args[1].toLowerCase(Locale.ROOT)) {
                        case "rewards" -> {
                            Edit.rewardMenu(player, 1);
                            return true;
                        }
                        case "config" -> {
                            Edit.configMainMenu(player);
                            return true;
                        }
                        case "messages" -> {

                            return true;
                        }
                        default -> {
                            Edit.editMenu(player);
                            return true;
                        }
                    }
                } else if(args.length == 3) {
                    // args[2] is first tried as a reward page number, so /daily edit rewards 2
                    // opens page 2. args[1] is not read in this layer, so /daily edit config 2
                    // also opens reward page 2. Text that does not parse falls through to the
                    // config section names: /daily edit config claiming opens the claiming menu,
                    // and an unknown word reopens the top menu.
                    String edit = args[2].toLowerCase(Locale.ROOT);
                    try {
                        Edit.rewardMenu(player, Integer.parseInt(edit));
                        return true;
                    } catch (Exception ignored) { }

                    switch (edit) {
                        case "general" -> {
                            Edit.configGeneralMenu(player);
                            return true;
                        }
                        case "claiming" -> {
                            Edit.configClaimingMenu(player);
                            return true;
                        }
                        case "chests" -> {
                            Edit.configChestsMenu(player);
                            return true;
                        }
                        case "join" -> {
                            Edit.configJoinMenu(player);
                            return true;
                        }
                        case "gui" -> {
                            Edit.configGuiMenu(player);
                            return true;
                        }
                        default -> {
                            Edit.editMenu(player);
                            return true;
                        }
                    }

                } else if(args.length >= 4) {
                    // In the layer with four or more arguments, args[3] is tested with
                    // ErrorChecking.checkIsDay on the text "Day <args[3]>". If it passes, args[4]
                    // names the action and args[5] the attribute, and args[1] and args[2] are not
                    // read. If it fails, args[2] names a config section and args[3] holds the
                    // option key, still kept in the variable named day.
                    String day = args[3];
                    if (ErrorChecking.checkIsDay("Day "+day)) {
                        // With no action after the day, the day's editor opens.
                        String edit = args.length > 4 ? args[4] : "edit";
                        if(edit.equalsIgnoreCase("edit")) {
                            // With five arguments or fewer there is no attribute, so the day's
                            // editor is shown. Both /daily edit rewards 1 3 and /daily edit
                            // rewards 1 3 edit land here.
                            if (args.length <= 5) {
                                Edit.editDay(player,day);
                            } else {
                                String attribute = args[5];
                                // A key ending in ':' needs a value after ": ".
                                if (attribute.endsWith(":") && String.join(" ", args).split(": ").length < 2) {
                                    player.sendMessage(Hex.hexTranslate("&c&oOops... &cThat command looks invalid, please type an additional value after the :"));
                                } else if (attribute.equalsIgnoreCase("rewardName:")) {
                                    // The value is everything after the first ": " in the rejoined
                                    // command line, so spaces inside it survive: "rewardName: Big
                                    // Prize" gives "Big Prize". Only spaceSplit[1] is kept, so any
                                    // text after a second ": " is dropped. A missing opening or
                                    // closing double quote is added, giving "Big Prize" with
                                    // quotes in the YAML.
                                    String[] spaceSplit = String.join(" ", args).split(": ");
                                    String rewardName = spaceSplit[1];
                                    if (rewardName.charAt(0) != '"') rewardName = "\"" + rewardName;
                                    if (rewardName.charAt(rewardName.length() - 1) != '"') rewardName += "\"";
                                    // After a successful write the files are reloaded before
                                    // editDay reopens the editor, so the menu is built from the
                                    // new value. A false return from set sends the error code 3
                                    // message instead.
                                    if (RewardYmlEditor.set("Day " + day + ".RewardName", rewardName)) {
                                        CustomYMLFiles.Reload();
                                        Edit.editDay(player, day);
                                    } else
                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cAn internal plugin error occurred, please report this to the developer via the discord support server\n Error Code: 3"));
                                } else if (attribute.equalsIgnoreCase("rewardIcon:")) {
                                    String[] spaceSplit = String.join(" ", args).split(": ");
                                    String rewardIcon = spaceSplit[1];
                                    try {
                                        // Material.valueOf needs the exact enum constant name in
                                        // upper case. DIAMOND_SWORD works, while diamond_sword
                                        // throws IllegalArgumentException and gets the "not a
                                        // valid block/item" reply. The stored text is the
                                        // constant's name() under Day <n>.RewardIcon.
                                        if (RewardYmlEditor.set("Day " + day + ".RewardIcon", Material.valueOf(rewardIcon).name())) {
                                            CustomYMLFiles.Reload();
                                            Edit.editDay(player, day);
                                        } else
                                            player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cAn internal plugin error occurred, please report this to the developer via the discord support server\n Error Code: 3"));
                                    } catch (IllegalArgumentException ill) {
                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + rewardIcon + "' Is not a valid minecraft block/item!"));
                                    }
                                } else if (attribute.equalsIgnoreCase("rewardIconInHand")) {
                                    // The copy constructor makes a separate ItemStack, so setting
                                    // its amount to 1 leaves the stack in the player's hand
                                    // unchanged. An empty hand has type AIR and is refused. The
                                    // text from AppendItem.appendItem(..., false) is stored,
                                    // followed on the same line by a marker that records the held
                                    // item's material.
                                    ItemStack itemstack = new ItemStack(player.getInventory().getItemInMainHand());
                                    if(itemstack.getType() != Material.AIR && itemstack != null) {
                                        itemstack.setAmount(1);
                                        String data = AppendItem.appendItem(itemstack,false);
                                        if(RewardYmlEditor.set("Day " + day + ".RewardIcon", data+"   ### This is a custom item of type: "+itemstack.getType().name()+" - You set this using /daily edit")) {
                                            CustomYMLFiles.Reload();
                                            Edit.editDay(player, day);
                                        }
                                    } else {
                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&c&oOops... &cYou can't set the icon to nothing!\nTry holding something else..."));
                                    }
                                } else if (attribute.equalsIgnoreCase("rewardCommands")) {
                                    // Opens the day's command editor. No file is written on this
                                    // path.
                                    Edit.editCommands(player, day);
                                } else if (attribute.equalsIgnoreCase("rnrIcon:")) {
                                    // Same flow as rewardIcon:, but it writes the day's
                                    // RewardNotReady key.
                                    String[] spaceSplit = String.join(" ", args).split(": ");
                                    String rewardIcon = spaceSplit[1];
                                    try {
                                        if (RewardYmlEditor.set("Day " + day + ".RewardNotReady", Material.valueOf(rewardIcon).name())) {
                                            CustomYMLFiles.Reload();
                                            Edit.editDay(player, day);
                                        } else
                                            player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cAn internal plugin error occurred, please report this to the developer via the discord support server\n Error Code: 3"));
                                    } catch (IllegalArgumentException ill) {
                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + rewardIcon + "' Is not a valid minecraft block/item!"));
                                    }
                                } else if (attribute.equalsIgnoreCase("rnrIconInHand")) {
                                    // In-hand form for RewardNotReady. It works like
                                    // rewardIconInHand except for the key it writes.
                                    ItemStack itemstack = new ItemStack(player.getInventory().getItemInMainHand());
                                    if(itemstack.getType() != Material.AIR && itemstack != null) {
                                        itemstack.setAmount(1);
                                        String data = AppendItem.appendItem(itemstack,false);
                                        if(RewardYmlEditor.set("Day " + day + ".RewardNotReady", data+"   ### This is a custom item of type: "+itemstack.getType().name()+" - You set this using /daily edit")) {
                                            CustomYMLFiles.Reload();
                                            Edit.editDay(player, day);
                                        }
                                    } else {
                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&c&oOops... &cYou can't set the icon to nothing!\nTry holding something else..."));
                                    }
                                } else if (attribute.equalsIgnoreCase("mrIcon:")) {
                                    // The mrIcon: and mrIconInHand pair writes the day's
                                    // MissedReward key with the same enum-name and in-hand rules.
                                    String[] spaceSplit = String.join(" ", args).split(": ");
                                    String rewardIcon = spaceSplit[1];
                                    try {
                                        if (RewardYmlEditor.set("Day " + day + ".MissedReward", Material.valueOf(rewardIcon).name())) {
                                            CustomYMLFiles.Reload();
                                            Edit.editDay(player, day);
                                        } else
                                            player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cAn internal plugin error occurred, please report this to the developer via the discord support server\n Error Code: 3"));
                                    } catch (IllegalArgumentException ill) {
                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + rewardIcon + "' Is not a valid minecraft block/item!"));
                                    }
                                } else if (attribute.equalsIgnoreCase("mrIconInHand")) {
                                    ItemStack itemstack = new ItemStack(player.getInventory().getItemInMainHand());
                                    if(itemstack.getType() != Material.AIR && itemstack != null) {
                                        itemstack.setAmount(1);
                                        String data = AppendItem.appendItem(itemstack,false);
                                        if(RewardYmlEditor.set("Day " + day + ".MissedReward", data+"   ### This is a custom item of type: "+itemstack.getType().name()+" - You set this using /daily edit")) {
                                            CustomYMLFiles.Reload();
                                            Edit.editDay(player, day);
                                        }
                                    } else {
                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&c&oOops... &cYou can't set the icon to nothing!\nTry holding something else..."));
                                    }
                                } else if (attribute.equalsIgnoreCase("crIcon:")) {
                                    // The crIcon: and crIconInHand pair targets ClaimedReward. The
                                    // input rules are those of rewardIcon: and rewardIconInHand.
                                    String[] spaceSplit = String.join(" ", args).split(": ");
                                    String rewardIcon = spaceSplit[1];
                                    try {
                                        if (RewardYmlEditor.set("Day " + day + ".ClaimedReward", Material.valueOf(rewardIcon).name())) {
                                            CustomYMLFiles.Reload();
                                            Edit.editDay(player, day);
                                        } else
                                            player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cAn internal plugin error occurred, please report this to the developer via the discord support server\n Error Code: 3"));
                                    } catch (IllegalArgumentException ill) {
                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + rewardIcon + "' Is not a valid minecraft block/item!"));
                                    }
                                } else if (attribute.equalsIgnoreCase("crIconInHand")) {
                                    ItemStack itemstack = new ItemStack(player.getInventory().getItemInMainHand());
                                    if(itemstack.getType() != Material.AIR && itemstack != null) {
                                        itemstack.setAmount(1);
                                        String data = AppendItem.appendItem(itemstack,false);
                                        if(RewardYmlEditor.set("Day " + day + ".ClaimedReward", data+"   ### This is a custom item of type: "+itemstack.getType().name()+" - You set this using /daily edit")) {
                                            CustomYMLFiles.Reload();
                                            Edit.editDay(player, day);
                                        }
                                    } else {
                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&c&oOops... &cYou can't set the icon to nothing!\nTry holding something else..."));
                                    }
                                } else if (attribute.equalsIgnoreCase("frIcon:")) {
                                    // The frIcon: and frIconInHand pair targets FutureReward,
                                    // again with the same two flows.
                                    String[] spaceSplit = String.join(" ", args).split(": ");
                                    String rewardIcon = spaceSplit[1];
                                    try {
                                        if (RewardYmlEditor.set("Day " + day + ".FutureReward", Material.valueOf(rewardIcon).name())) {
                                            CustomYMLFiles.Reload();
                                            Edit.editDay(player, day);
                                        } else
                                            player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cAn internal plugin error occurred, please report this to the developer via the discord support server\n Error Code: 3"));
                                    } catch (IllegalArgumentException ill) {
                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + rewardIcon + "' Is not a valid minecraft block/item!"));
                                    }
                                } else if (attribute.equalsIgnoreCase("frIconInHand")) {
                                    ItemStack itemstack = new ItemStack(player.getInventory().getItemInMainHand());
                                    if(itemstack.getType() != Material.AIR && itemstack != null) {
                                        itemstack.setAmount(1);
                                        String data = AppendItem.appendItem(itemstack,false);
                                        if(RewardYmlEditor.set("Day " + day + ".FutureReward", data+"   ### This is a custom item of type: "+itemstack.getType().name()+" - You set this using /daily edit")) {
                                            CustomYMLFiles.Reload();
                                            Edit.editDay(player, day);
                                        }
                                    } else {
                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&c&oOops... &cYou can't set the icon to nothing!\nTry holding something else..."));
                                    }
                                } else if (attribute.equalsIgnoreCase("rewardBooleanToggle")) {
                                    // Reads the current Extras.Enchanted value from the Rewards
                                    // copy loaded at entry and writes its opposite as the text
                                    // "true" or "false". A missing key reads as false, so the
                                    // first toggle writes true.
                                    if (RewardYmlEditor.set("Day " + day + ".Extras.Enchanted", Boolean.toString(!Rewards.getBoolean("Day " + day + ".Extras.Enchanted")))) {
                                        CustomYMLFiles.Reload();
                                        Edit.editDay(player, day);
                                    } else
                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cAn internal plugin error occurred, please report this to the developer via the discord support server\n Error Code: 3"));
                                } else if (attribute.equalsIgnoreCase("rewardPosition:")) {
                                    String[] spaceSplit = String.join(" ", args).split(": ");
                                    String reward = spaceSplit[1];
                                    // GUI Position and GUI Page take the raw text after ": " with
                                    // no number or range check here. Whatever is typed is what
                                    // RewardYmlEditor.set receives.
                                    if (RewardYmlEditor.set("Day " + day + ".Extras.GUI Position", reward)) {
                                        CustomYMLFiles.Reload();
                                        Edit.editDay(player, day);
                                    } else
                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cAn internal plugin error occurred, please report this to the developer via the discord support server\n Error Code: 3"));
                                } else if (attribute.equalsIgnoreCase("rewardPage:")) {
                                    String[] spaceSplit = String.join(" ", args).split(": ");
                                    String reward = spaceSplit[1];
                                    if (RewardYmlEditor.set("Day " + day + ".Extras.GUI Page", reward)) {
                                        CustomYMLFiles.Reload();
                                        Edit.editDay(player, day);
                                    } else
                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cAn internal plugin error occurred, please report this to the developer via the discord support server\n Error Code: 3"));
                                } else if (attribute.equalsIgnoreCase("deleteCommand:")) {
                                    String[] spaceSplit = String.join(" ", args).split(": ");
                                    String oldReward = spaceSplit[1];
                                    // Rebuilds the day's command list without the chosen entry.
                                    // Blank entries, meaning the empty string or a single space,
                                    // are dropped along the way. Every entry equal to the target
                                    // is removed, not just the first one. A leading slash is cut
                                    // off: "/give Steve dirt" becomes "a/give Steve dirt", which
                                    // is split on "/" so that element 1 is "give Steve dirt". Any
                                    // later "/" in the command also ends the matched text there.
                                    List<String> commands = Rewards.getStringList("Day " + day + ".RewardCommands");
                                    List<String> newCommands = new ArrayList<>();
                                    String toDelete = oldReward;
                                    if(oldReward.charAt(0) == '/') toDelete = ("a"+oldReward).split("/")[1];
                                    for (String command : commands) {
                                        if (command == null || command.equals("") || command.equals(" ")) {
                                            continue;
                                        } else {
                                            if (command.equals(toDelete)) continue;
                                            newCommands.add(command);
                                        }
                                    }

                                    // setList replaces the whole RewardCommands list, so the
                                    // filtered copy becomes the new list. Afterwards the command
                                    // editor is reopened rather than the day editor.
                                    if (RewardYmlEditor.setList("Day " + day + ".RewardCommands", newCommands)) {
                                        CustomYMLFiles.Reload();
                                        Edit.editCommands(player, day);
                                    } else {
                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cAn internal plugin error occurred, please report this to the developer via the discord support server\n Error Code: 3"));
                                    }
                                } else if (attribute.equalsIgnoreCase("addHandItem")) {
                                    // Passes the held stack itself to appendItem, with no copy and
                                    // no change to its amount, unlike the in-hand icon paths.
                                    ItemStack item = player.getInventory().getItemInMainHand();
                                    if(item.getType() != Material.AIR) {
                                        List<String> commands = Rewards.getStringList("Day " + day + ".RewardCommands");
                                        List<String> newCommands = new ArrayList<>();
                                        // Blank entries are dropped first so the limit counts only
                                        // real commands. With 7 real entries and 2 blanks the
                                        // check passes, and the day ends with 8 entries. With 8
                                        // real entries the addition is refused.
                                        for (String command : commands) if (command == null || command.equals("") || command.equals(" ")) continue; else newCommands.add(command);

                                        if (newCommands.size() < 8) {
                                            String data = AppendItem.appendItem(item,true);
                                            if(data != null) {
                                                // appendItem returns null when it fails (error code
                                                // 4). It returns the marker AppendItem.REFUSED for items it
                                                // refuses to store, and such items are never added
                                                // as a reward.
                                                if(!data.equals(AppendItem.REFUSED)) {
                                                    // The stored reward is a command line: "daily
                                                    // givecustomitem <playerName> " followed by the
                                                    // appendItem result. The givecustomitem handler
                                                    // reads that result as args[2] and looks it up under
                                                    // CustomItems in the data file. The text
                                                    // "<playerName>" is stored as written.
                                                    newCommands.add("daily givecustomitem <playerName> "+data);
                                                    if (RewardYmlEditor.setList("Day " + day + ".RewardCommands", newCommands)) {
                                                        CustomYMLFiles.Reload();
                                                        Edit.editCommands(player, day);
                                                    } else {
                                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cAn internal plugin error occurred, please report this to the developer via the discord support server\n Error Code: 3"));
                                                    }
                                                } else {
                                                    sendMessage(player, ConfigDataPull.PluginPrefix()+"&c&oOops... &cWe've detected that this item is a &4Vouchers+ &cvoucher with &4Anti-Dupe &cprotection!\nTo preserve dupe protection, please add the &f/vouchers give &ccommand to the days reward manually!");
                                                }
                                            } else {
                                                player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cAn internal plugin error occurred, please report this to the developer via the discord support server\n Error Code: 4"));
                                            }


                                        } else
                                            player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cYou can only add a maximum of 8 rewards to each day"));
                                    } else {
                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cYou cannot add nothing as a daily reward"));
                                    }
                                } else if (attribute.equalsIgnoreCase("addCommand:")) {
                                    // Adds the raw text after ": " as a new command entry. It
                                    // follows the same rules as addHandItem: blanks are dropped,
                                    // at most 8 real entries are allowed, and the whole list is
                                    // written back with setList.
                                    String[] spaceSplit = String.join(" ", args).split(": ");
                                    String reward = spaceSplit[1];
                                    List<String> oldCommands = Rewards.getStringList("Day " + day + ".RewardCommands");
                                    List<String> newCommands = new ArrayList<>();
                                    for (String command : oldCommands) {
                                        if (command == null || command.equals("") || command.equals(" ")) {
                                            continue;
                                        } else {
                                            newCommands.add(command);
                                        }
                                    }
                                    if (newCommands.size() < 8) {
                                        newCommands.add(reward);
                                        if (RewardYmlEditor.setList("Day " + day + ".RewardCommands", newCommands)) {
                                            CustomYMLFiles.Reload();
                                            Edit.editCommands(player, day);
                                        } else
                                            player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cAn internal plugin error occurred, please report this to the developer via the discord support server\n Error Code: 3"));
                                    } else
                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cYou can only add a maximum of 8 rewards to each day"));
                                }
                            }
                        } else if (edit.equalsIgnoreCase("reset")) {
                            // reset is the only action besides edit. Any other word in args[4]
                            // does nothing and sends no message. The outcome of a reset is
                            // reported, but this path does not reload the files or reopen a menu.
                            if(RewardYmlEditor.reset(day)) {
                                player.sendMessage(Hex.hexTranslate("&aSuccessfully reset Day "+day+"'s Daily Reward settings!"));
                            } else {
                                player.sendMessage(Hex.hexTranslate("&c&oOops... &cThere was an error resetting Day "+day+"! If you believe this is a plugin issue please report it in our discord support server."));
                            }

                        }
                    } else {
                        // Config branch. args[2] names the section (general, claiming, chests,
                        // join or gui), and day holds the option key from args[3]. Short keys flip
                        // a boolean through Edit.toggeleConfigBoolean, and keys ending in ":" take
                        // a value from the rest of the line. Each section reloads and reopens its
                        // own menu only when editSuccess was set. For example, /daily edit config
                        // claiming smd flips SkipMissedDays.
                        String toEdit = args[2];
                        boolean editSuccess = false;

                        if(toEdit.equalsIgnoreCase("general")) {
                            // Toggle keys such as petc and cfu carry no value. They count as a
                            // success straight away, without checking any result from the toggle.
                            if(day.equalsIgnoreCase("petc")) {
                                Edit.toggeleConfigBoolean("Config","PrintErrorsToConsole");
                                editSuccess = true;
                            } else if (day.equalsIgnoreCase("pluginprefix:")) {
                                if(args.length > 4) {
                                    // The prefix is everything after ": " on the rejoined line. It
                                    // is wrapped in double quotes so YAML keeps it as one string:
                                    // "pluginprefix: &b[DR]" stores "&b[DR]" in quotes. The
                                    // args.length > 4 test makes sure something follows the key.
                                    // SafeYMLUpdate.update edits Config.yml in the data folder,
                                    // and a false return gets the generic failure reply.
                                    String prefix = String.join(" ", args).split(": ")[1];
                                    File configFile = new File(Main.INSTANCE().getDataFolder()+"/Config.yml");
                                    if(SafeYMLUpdate.update(configFile,"PluginPrefix","\""+prefix+"\"")) {
                                        editSuccess = true;
                                    } else {
                                        player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                    }
                                } else {
                                    player.sendMessage(Hex.hexTranslate("&c&oOops... &cThat command looks invalid, please type an additional value after the :"));
                                }
                            } else if (day.equalsIgnoreCase("pluginguititle:")) {
                                if(args.length > 4) {
                                    String title = String.join(" ", args).split(": ")[1];
                                    File configFile = new File(Main.INSTANCE().getDataFolder()+"/Config.yml");
                                    if(SafeYMLUpdate.update(configFile,"PluginGuiTitle","\""+title+"\"")) {
                                        editSuccess = true;
                                    } else {
                                        player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                    }
                                } else {
                                    player.sendMessage(Hex.hexTranslate("&c&oOops... &cThat command looks invalid, please type an additional value after the :"));
                                }
                            } else if (day.equalsIgnoreCase("cfu")) {
                                Edit.toggeleConfigBoolean("Config","CheckForUpdates");
                                editSuccess = true;
                            } else {
                                // general is the only section that answers an unknown key with an
                                // error. The other sections leave editSuccess false and return
                                // without a reply.
                                player.sendMessage(Hex.hexTranslate("&c&oOops... &cThat looks like an invalid command!"));
                            }
                            if(editSuccess) {
                                // Reloading after the write lets the general menu, reopened next,
                                // show the updated file.
                                CustomYMLFiles.Reload();
                                Edit.configGeneralMenu(player);
                            }

                        } else if (toEdit.equalsIgnoreCase("claiming")) {
                            // Each claiming key flips one Config.yml boolean and counts as a
                            // success at once, so the claiming menu is reloaded and reopened after
                            // any of the four known keys.
                            if(day.equalsIgnoreCase("rwsc")) {
                                Edit.toggeleConfigBoolean("Config","ResetWhenStreakCompleted");
                                editSuccess = true;
                            } else if (day.equalsIgnoreCase("aond")) {
                                Edit.toggeleConfigBoolean("Config","AvailableOnNewDay");
                                editSuccess = true;
                            } else if (day.equalsIgnoreCase("pswm")) {
                                Edit.toggeleConfigBoolean("Config","PauseStreakWhenMissed");
                                editSuccess = true;
                            } else if (day.equalsIgnoreCase("smd")) {
                                Edit.toggeleConfigBoolean("Config","SkipMissedDays");
                                editSuccess = true;
                            }
                            if(editSuccess) {
                                CustomYMLFiles.Reload();
                                Edit.configClaimingMenu(player);
                            }
                        } else if (toEdit.equalsIgnoreCase("chests")) {
                            if(day.equalsIgnoreCase("animation:")) {
                                if(args.length > 4) {
                                    // Only args[4] is read, lower-cased, and it must be one of the
                                    // six listed names. "PopOut" is stored as "popout". Words
                                    // after it are ignored, and the value is written in quotes
                                    // under DailyRewardAnimation.
                                    String animation = args[4].toLowerCase(Locale.ROOT);
                                    if (animation.equals("popout") || animation.equals("gui") || animation.equals("firework") || animation.equals("lightning") || animation.equals("christmas") || animation.equals("none")) {
                                        File configFile = new File(Main.INSTANCE().getDataFolder() + "/Config.yml");
                                        if (SafeYMLUpdate.update(configFile, "DailyRewardAnimation", "\"" + animation + "\"")) {
                                            editSuccess = true;
                                        } else {
                                            player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                        }
                                    } else {
                                        player.sendMessage(Hex.hexTranslate("&c&oOops... &cThat doesn't look like a valid animation name!\nOptions: &fPopOut&c, &fGUI&c, &fFirework&c, &fLightning&c, &fChristmas&c, &fNone"));
                                    }
                                } else {
                                    player.sendMessage(Hex.hexTranslate("&c&oOops... &cThat command looks invalid, please type an additional value after the :"));
                                }
                            } else if (day.equalsIgnoreCase("rpe")) {
                                // Chest toggles: rpe flips RedeemParticleEffects and fta flips
                                // FloatingTextAbove, which chest set reads when deciding whether
                                // to spawn a hologram.
                                Edit.toggeleConfigBoolean("Config","RedeemParticleEffects");
                                editSuccess = true;
                            } else if (day.equalsIgnoreCase("fta")) {
                                Edit.toggeleConfigBoolean("Config","FloatingTextAbove");
                                editSuccess = true;
                            }
                            if(editSuccess) {
                                CustomYMLFiles.Reload();
                                Edit.configChestsMenu(player);
                            }
                        } else if (toEdit.equalsIgnoreCase("join")) {
                            // The join keys rac, rip and drre each flip one boolean.
                            // reminderinterval: is the only join key that takes a value.
                            if(day.equalsIgnoreCase("rac")) {
                                Edit.toggeleConfigBoolean("Config","RewardAutoClaim");
                                editSuccess = true;
                            } else if (day.equalsIgnoreCase("rip")) {
                                Edit.toggeleConfigBoolean("Config","RewardInstantPopup");
                                editSuccess = true;
                            } else if (day.equalsIgnoreCase("drre")) {
                                Edit.toggeleConfigBoolean("Config","DailyRewardReminderEnabled");
                                editSuccess = true;
                            } else if (day.equalsIgnoreCase("reminderinterval:")) {
                                if(args.length > 4) {
                                    // The interval must pass ErrorChecking.isInteger and be above
                                    // zero. "15" is written without quotes as 15 under
                                    // DailyRewardClaimReminder, while "0" or "-5" get the
                                    // greater-than-0 reply and "ten" gets the not-a-number reply.
                                    String interval = args[4].toLowerCase(Locale.ROOT);
                                    if(ErrorChecking.isInteger(interval)) {
                                        if(Integer.parseInt(interval) > 0) {
                                            File configFile = new File(Main.INSTANCE().getDataFolder() + "/Config.yml");
                                            if (SafeYMLUpdate.update(configFile, "DailyRewardClaimReminder", interval)) {
                                                editSuccess = true;
                                            } else {
                                                player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                            }
                                        } else {
                                            player.sendMessage(Hex.hexTranslate("&c&oOops... &cEnsure your input is greater than 0!"));
                                        }
                                    } else {
                                        player.sendMessage(Hex.hexTranslate("&c&oOops... &cThat doesn't quite look like a valid number!"));
                                    }

                                } else {
                                    player.sendMessage(Hex.hexTranslate("&c&oOops... &cThat command looks invalid, please type an additional value after the :"));
                                }
                            }
                            if(editSuccess) {
                                CustomYMLFiles.Reload();
                                Edit.configJoinMenu(player);
                            }
                        } else if (toEdit.equalsIgnoreCase("gui")) {
                            // The GUI toggles are tried first. If none of them matched, the key is
                            // treated as one that needs a value.
                            if(day.equalsIgnoreCase("coc")) {
                                Edit.toggeleConfigBoolean("Config","CloseOnClaim");
                                editSuccess = true;
                            } else if (day.equalsIgnoreCase("sdq")) {
                                Edit.toggeleConfigBoolean("Config","ShowDayQuantity");
                                editSuccess = true;
                            } else if (day.equalsIgnoreCase("lut")) {
                                Edit.toggeleConfigBoolean("Config","LiveUpdateTimer");
                                editSuccess = true;
                            }
                            if(!editSuccess) {
                                // Any key that is not a toggle needs a fifth argument. An unknown
                                // GUI key with no value gets the "type an additional value" reply,
                                // while an unknown key with a value does nothing.
                                if(args.length > 4) {
                                    File configFile = new File(Main.INSTANCE().getDataFolder()+"/Config.yml");
                                    String input = args[4];
                                    // rows: accepts 1 to 6 inclusive, the row counts a chest
                                    // inventory can have. "7" or "0" get the range reply, and a
                                    // valid number is written without quotes under InventoryRows.
                                    if(day.equalsIgnoreCase("rows:")) {
                                        if(ErrorChecking.isInteger(input)) {
                                            int rows = Integer.parseInt(input);
                                            if(rows > 0 && rows < 7) {
                                                if (SafeYMLUpdate.update(configFile, "InventoryRows", input)) {
                                                    editSuccess = true;
                                                } else {
                                                    player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                                }
                                            } else {
                                                player.sendMessage(Hex.hexTranslate("&c&oOops... &cEnsure your input is in the range 1-6!"));
                                            }
                                        } else {
                                            player.sendMessage(Hex.hexTranslate("&c&oOops... &cThat doesn't quite look like a valid number!"));
                                        }

                                    } else if (day.equalsIgnoreCase("indent:")) {
                                        // indent: takes everything after ": " and wraps it in
                                        // double quotes, so YAML keeps it as one string even when
                                        // it holds spaces or symbols.
                                        String indent = String.join(" ", args).split(": ")[1];
                                        if (SafeYMLUpdate.update(configFile, "LineIndent", "\""+indent+"\"")) {
                                            editSuccess = true;
                                        } else {
                                            player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                        }
                                    } else if (day.equalsIgnoreCase("unreadyicon:")) {
                                        // Icon keys accept either the word inhand, which stores
                                        // the held item turned into text by appendItem(..., false)
                                        // with a material marker after it, or an exact Material
                                        // constant name. AIR is refused in both forms.
                                        if(input.equalsIgnoreCase("inhand")) {
                                            ItemStack itemstack = new ItemStack(player.getInventory().getItemInMainHand());
                                            if(itemstack.getType() != Material.AIR && itemstack != null) {
                                                itemstack.setAmount(1);
                                                String data = AppendItem.appendItem(itemstack,false);
                                                if (SafeYMLUpdate.update(configFile, "RewardNotReady.Icon", data+"   ### This is a custom item of type: "+itemstack.getType().name()+" - You set this using /daily edit")) {
                                                    editSuccess = true;
                                                } else {
                                                    player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                                }
                                            } else {
                                                player.sendMessage(Hex.hexTranslate("&c&oOops... You can't set an icon to nothing!"));
                                            }

                                        } else {
                                            try {
                                                // Material.valueOf throws IllegalArgumentException
                                                // for any name that is not an exact constant, and
                                                // the catch below reports it. AIR parses but is
                                                // refused by the first test.
                                                if(Material.valueOf(input) != Material.AIR && Material.valueOf(input) != null) {
                                                    if (SafeYMLUpdate.update(configFile, "RewardNotReady.Icon", Material.valueOf(input).name())) {
                                                        editSuccess = true;
                                                    } else {
                                                        player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                                    }
                                                } else {
                                                    player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + input + "' Is not a valid minecraft block/item or can not be used as an icon!"));
                                                }
                                            } catch (IllegalArgumentException ill) {
                                                player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + input + "' Is not a valid minecraft block/item!"));
                                            }
                                        }
                                    } else if (day.equalsIgnoreCase("missedicon:")) {
                                        // missedicon: follows the unreadyicon: rules, writing
                                        // MissedReward.Icon.
                                        if(input.equalsIgnoreCase("inhand")) {
                                            ItemStack itemstack = new ItemStack(player.getInventory().getItemInMainHand());
                                            if(itemstack.getType() != Material.AIR && itemstack != null) {
                                                itemstack.setAmount(1);
                                                String data = AppendItem.appendItem(itemstack,false);
                                                if (SafeYMLUpdate.update(configFile, "MissedReward.Icon", data+"   ### This is a custom item of type: "+itemstack.getType().name()+" - You set this using /daily edit")) {
                                                    editSuccess = true;
                                                } else {
                                                    player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                                }
                                            } else {
                                                player.sendMessage(Hex.hexTranslate("&c&oOops... You can't set an icon to nothing!"));
                                            }

                                        } else {
                                            try {
                                                if(Material.valueOf(input) != Material.AIR && Material.valueOf(input) != null) {
                                                    if (SafeYMLUpdate.update(configFile, "MissedReward.Icon", Material.valueOf(input).name())) {
                                                        editSuccess = true;
                                                    } else {
                                                        player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                                    }
                                                } else {
                                                    player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + input + "' Is not a valid minecraft block/item or can not be used as an icon!"));
                                                }
                                            } catch (IllegalArgumentException ill) {
                                                player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + input + "' Is not a valid minecraft block/item!"));
                                            }
                                        }
                                    } else if (day.equalsIgnoreCase("claimedicon:")) {
                                        // claimedicon: follows the same rules for
                                        // ClaimedReward.Icon.
                                        if(input.equalsIgnoreCase("inhand")) {
                                            ItemStack itemstack = new ItemStack(player.getInventory().getItemInMainHand());
                                            if(itemstack.getType() != Material.AIR && itemstack != null) {
                                                itemstack.setAmount(1);
                                                String data = AppendItem.appendItem(itemstack,false);
                                                if (SafeYMLUpdate.update(configFile, "ClaimedReward.Icon", data+"   ### This is a custom item of type: "+itemstack.getType().name()+" - You set this using /daily edit")) {
                                                    editSuccess = true;
                                                } else {
                                                    player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                                }
                                            } else {
                                                player.sendMessage(Hex.hexTranslate("&c&oOops... You can't set an icon to nothing!"));
                                            }

                                        } else {
                                            try {
                                                if(Material.valueOf(input) != Material.AIR && Material.valueOf(input) != null) {
                                                    if (SafeYMLUpdate.update(configFile, "ClaimedReward.Icon", Material.valueOf(input).name())) {
                                                        editSuccess = true;
                                                    } else {
                                                        player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                                    }
                                                } else {
                                                    player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + input + "' Is not a valid minecraft block/item or can not be used as an icon!"));
                                                }
                                            } catch (IllegalArgumentException ill) {
                                                player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + input + "' Is not a valid minecraft block/item!"));
                                            }
                                        }
                                    } else if (day.equalsIgnoreCase("futureicon:")) {
                                        // futureicon: follows the same rules for
                                        // FutureReward.Icon.
                                        if(input.equalsIgnoreCase("inhand")) {
                                            ItemStack itemstack = new ItemStack(player.getInventory().getItemInMainHand());
                                            if(itemstack.getType() != Material.AIR && itemstack != null) {
                                                itemstack.setAmount(1);
                                                String data = AppendItem.appendItem(itemstack,false);
                                                if (SafeYMLUpdate.update(configFile, "FutureReward.Icon", data+"   ### This is a custom item of type: "+itemstack.getType().name()+" - You set this using /daily edit")) {
                                                    editSuccess = true;
                                                } else {
                                                    player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                                }
                                            } else {
                                                player.sendMessage(Hex.hexTranslate("&c&oOops... You can't set an icon to nothing!"));
                                            }

                                        } else {
                                            try {
                                                if(Material.valueOf(input) != Material.AIR && Material.valueOf(input) != null) {
                                                    if (SafeYMLUpdate.update(configFile, "FutureReward.Icon", Material.valueOf(input).name())) {
                                                        editSuccess = true;
                                                    } else {
                                                        player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                                    }
                                                } else {
                                                    player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + input + "' Is not a valid minecraft block/item or can not be used as an icon!"));
                                                }
                                            } catch (IllegalArgumentException ill) {
                                                player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + input + "' Is not a valid minecraft block/item!"));
                                            }
                                        }
                                    } else if (day.equalsIgnoreCase("previcon:")) {
                                        FileConfiguration cf = CustomYMLFiles.getCustomConfigFile("Config.yml");
                                        String path = "PreviousPage.Icon";
                                        // The previous-page, statistics and next-page icons may
                                        // sit either at the top level or under DataBar. The write
                                        // goes to DataBar.<key> when the loaded Config.yml already
                                        // has that nested key, so whichever layout the file uses
                                        // is updated in place.
                                        if(cf.contains("DataBar.PreviousPage.Icon")) path = "DataBar."+path;
                                        if(input.equalsIgnoreCase("inhand")) {
                                            ItemStack itemstack = new ItemStack(player.getInventory().getItemInMainHand());
                                            if(itemstack.getType() != Material.AIR && itemstack != null) {
                                                itemstack.setAmount(1);
                                                String data = AppendItem.appendItem(itemstack,false);
                                                // Unlike the other icons, these three wrap the value
                                                // in double quotes before the trailing note.
                                                if (SafeYMLUpdate.update(configFile, path, "\""+data+"\"   ### This is a custom item of type: "+itemstack.getType().name()+" - You set this using /daily edit")) {
                                                    editSuccess = true;
                                                } else {
                                                    player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                                }
                                            } else {
                                                player.sendMessage(Hex.hexTranslate("&c&oOops... You can't set an icon to nothing!"));
                                            }

                                        } else {
                                            try {
                                                // <phead> is accepted in any letter case as a
                                                // placeholder for the player's head and is stored as
                                                // typed. Any other input must be a Material constant
                                                // other than AIR and is stored as its name().
                                                // valueOf is reached only when the input is not
                                                // <phead>, because || stops at the first true test.
                                                if(input.equalsIgnoreCase("<phead>") || (Material.valueOf(input) != null && Material.valueOf(input) != Material.AIR)) {
                                                    String data = input;
                                                    if(!input.equalsIgnoreCase("<phead>")) data = Material.valueOf(input).name();
                                                    if (SafeYMLUpdate.update(configFile, path, "\""+data+"\"   ### Can be set to any minecraft item however use <phead> as a placeholder for the players head")) {
                                                        editSuccess = true;
                                                    } else {
                                                        player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                                    }
                                                } else {
                                                    player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + input + "' Is not a valid minecraft block/item or can not be used as an icon!\nYou may also type &f<phead> &cto represent the Player's Head"));
                                                }
                                            } catch (IllegalArgumentException ill) {
                                                player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + input + "' Is not a valid minecraft block/item!\nYou may also type &f<phead> &cto represent the Player's Head"));
                                            }
                                        }
                                    } else if (day.equalsIgnoreCase("staticon:")) {
                                        // staticon: follows previcon:, with Statistics.Icon as the
                                        // key, and its in-hand form adds a note about <phead> to
                                        // the trailing text.
                                        FileConfiguration cf = CustomYMLFiles.getCustomConfigFile("Config.yml");
                                        String path = "Statistics.Icon";
                                        if(cf.contains("DataBar.Statistics.Icon")) path = "DataBar."+path;
                                        if(input.equalsIgnoreCase("inhand")) {
                                            ItemStack itemstack = new ItemStack(player.getInventory().getItemInMainHand());
                                            if(itemstack.getType() != Material.AIR && itemstack != null) {
                                                itemstack.setAmount(1);
                                                String data = AppendItem.appendItem(itemstack,false);
                                                if (SafeYMLUpdate.update(configFile, path, "\""+data+"\"   ### This is a custom item of type: "+itemstack.getType().name()+" - You set this using /daily edit    ||    Note: Can be set to any minecraft item however use <phead> as a placeholder for the players head")) {
                                                    editSuccess = true;
                                                } else {
                                                    player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                                }
                                            } else {
                                                player.sendMessage(Hex.hexTranslate("&c&oOops... You can't set an icon to nothing!"));
                                            }

                                        } else {
                                            try {
                                                if(input.equalsIgnoreCase("<phead>") || (Material.valueOf(input) != null && Material.valueOf(input) != Material.AIR)) {
                                                    String data = input;
                                                    if(!input.equalsIgnoreCase("<phead>")) data = Material.valueOf(input).name();
                                                    if (SafeYMLUpdate.update(configFile, path, "\""+data+"\"   ### Can be set to any minecraft item however use <phead> as a placeholder for the players head")) {
                                                        editSuccess = true;
                                                    } else {
                                                        player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                                    }
                                                } else {
                                                    player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + input + "' Is not a valid minecraft block/item or can not be used as an icon!\nYou may also type &f<phead> &cto represent the Player's Head"));
                                                }
                                            } catch (IllegalArgumentException ill) {
                                                player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + input + "' Is not a valid minecraft block/item!\nYou may also type &f<phead> &cto represent the Player's Head"));
                                            }
                                        }
                                    } else if (day.equalsIgnoreCase("nexticon:")) {
                                        // nexticon: follows previcon:, with NextPage.Icon as the
                                        // key, and adds the same <phead> note in its in-hand form.
                                        FileConfiguration cf = CustomYMLFiles.getCustomConfigFile("Config.yml");
                                        String path = "NextPage.Icon";
                                        if(cf.contains("DataBar.NextPage.Icon")) path = "DataBar."+path;
                                        if(input.equalsIgnoreCase("inhand")) {
                                            ItemStack itemstack = new ItemStack(player.getInventory().getItemInMainHand());
                                            if(itemstack.getType() != Material.AIR && itemstack != null) {
                                                itemstack.setAmount(1);
                                                String data = AppendItem.appendItem(itemstack,false);
                                                if (SafeYMLUpdate.update(configFile, path, "\""+data+"\"   ### This is a custom item of type: "+itemstack.getType().name()+" - You set this using /daily edit    ||    Note: Can be set to any minecraft item however use <phead> as a placeholder for the players head")) {
                                                    editSuccess = true;
                                                } else {
                                                    player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                                }
                                            } else {
                                                player.sendMessage(Hex.hexTranslate("&c&oOops... You can't set an icon to nothing!"));
                                            }

                                        } else {
                                            try {
                                                if(input.equalsIgnoreCase("<phead>") || (Material.valueOf(input) != null && Material.valueOf(input) != Material.AIR)) {
                                                    String data = input;
                                                    if(!input.equalsIgnoreCase("<phead>")) data = Material.valueOf(input).name();
                                                    if (SafeYMLUpdate.update(configFile, path, "\""+data+"\"   ### Can be set to any minecraft item however use <phead> as a placeholder for the players head")) {
                                                        editSuccess = true;
                                                    } else {
                                                        player.sendMessage(Hex.hexTranslate("&c&oOops... &cSomething isn't quite right, try again or contact support!"));
                                                    }
                                                } else {
                                                    player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + input + "' Is not a valid minecraft block/item or can not be used as an icon!\nYou may also type &f<phead> &cto represent the Player's Head"));
                                                }
                                            } catch (IllegalArgumentException ill) {
                                                player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &c'" + input + "' Is not a valid minecraft block/item!\nYou may also type &f<phead> &cto represent the Player's Head"));
                                            }
                                        }
                                    }
                                } else {
                                    player.sendMessage(Hex.hexTranslate("&c&oOops... &cThat command looks invalid, please type an additional value after the :"));
                                }
                            }
                            // Shared exit for the GUI section: after a successful write or toggle,
                            // reload and then reopen the GUI config menu.
                            if(editSuccess) {
                                CustomYMLFiles.Reload();
                                Edit.configGuiMenu(player);
                            }
                        }
                    }
                }
            } else {
                // Same NoPermission chain as elsewhere. Messages.yml is fetched inline here
                // because this handler loads only Rewards.yml at entry.
                player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replace(Objects.requireNonNull(CustomYMLFiles.getCustomConfigFile("Messages.yml").getString("NoPermission")),player))));
            }
        } else {
            String prefix = "[DailyRewards+] ";
            sendConfigMessageViaLogger(prefix +"This command is only accessible in-game!",true);
        }
        return true;
    }

    /**
     * Marks or unmarks the chest the player is looking at as a daily reward chest. Players only.
     * Entry needs one of daily.admin, daily.*, daily.chest.set, daily.chest.remove, daily.chest.*
     * or op, and each action then checks its own set or remove permission. The words set and
     * remove are matched case-sensitively.
     */
    private boolean chest(Player player, String[] args) {
        if (player != null) {
            FileConfiguration Messages = CustomYMLFiles.getCustomConfigFile("Messages.yml");
            if (player.hasPermission("daily.admin") || player.hasPermission("daily.*") || player.hasPermission("daily.chest.set") || player.hasPermission("daily.chest.remove") || player.hasPermission("daily.chest.*") || player.isOp()) {
                if(args.length == 1) {
                    // A bare /daily chest sends the help list from help(), which checks daily.help
                    // separately. A player with only chest permissions and no daily.help therefore
                    // gets the NoPermission message.
                    return help(player);
                } else {
                    if (args[1].equals("set")) {
                        if (player.hasPermission("daily.chest.set") || player.hasPermission("daily.admin") || player.hasPermission("daily.chest.*") || player.hasPermission("daily.*") || player.isOp()) {
                            // getTargetBlock with a null set treats only air as see-through and
                            // looks at most 10 blocks ahead, so looking through glass selects the
                            // glass. When no chest is in sight, the block returned fails the type
                            // test and the chests-only reply is sent.
                            Block got = player.getTargetBlock(null,10);
                            if(got.getType()== Material.CHEST || got.getType()==Material.TRAPPED_CHEST) {
                                // A chest's block state is a TileState, so the cast holds after
                                // the type test. The state is a snapshot: flags written into its
                                // PersistentDataContainer reach the world only when
                                // tileState.update() is called.
                                TileState tileState = (TileState) player.getTargetBlock(null,10).getState();
                                PersistentDataContainer container = tileState.getPersistentDataContainer();
                                // Two integer flags are stored under the plugin's namespace:
                                // dailyrewardchest = 1 marks the chest, and inUse = 0 starts it
                                // idle. A chest that already carries dailyrewardchest is refused,
                                // so running set twice does not spawn a second hologram.
                                if(!container.has(new NamespacedKey(Main.INSTANCE(),"dailyrewardchest"), PersistentDataType.INTEGER)) {
                                    container.set(new NamespacedKey(Main.INSTANCE(),"dailyrewardchest"), PersistentDataType.INTEGER, 1);
                                    container.set(new NamespacedKey(Main.INSTANCE(),"inUse"), PersistentDataType.INTEGER, 0);
                                    tileState.update();
                                    // The reply prints the block's corner coordinates as doubles,
                                    // for example X:10.0, Y:64.0, Z:-3.0.
                                    player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&aYou have set the chest at X:"+got.getLocation().getX()+", Y:"+got.getLocation().getY()+", Z:"+got.getLocation().getZ()+", In world: "+got.getWorld().getName()));
                                    FileConfiguration Config = CustomYMLFiles.getCustomConfigFile("Config.yml");
                                    // With FloatingTextAbove on, an invisible armor stand with no
                                    // gravity and no collision is spawned as a name-tag hologram.
                                    // A block's location is its lowest corner, so adding 0.5 on X
                                    // and Z centres the stand over the chest, and Y is lowered by
                                    // 0.5.
                                    if(Config.getBoolean("FloatingTextAbove")) {
                                        Location loc = got.getLocation();
                                        loc.setY(loc.getY()-0.5);
                                        loc.setX(loc.getX()+0.5);
                                        loc.setZ(loc.getZ()+0.5);
                                        // Bukkit.getWorld looks the world up by the player's world
                                        // name, which gives the player's own world.
                                        ArmorStand stand = (ArmorStand) Bukkit.getWorld(player.getWorld().getName()).spawnEntity(loc, EntityType.ARMOR_STAND);
                                        stand.setCollidable(false);
                                        stand.setGravity(false);
                                        stand.setVisible(false);
                                        // FloatingText from Config.yml becomes the stand's name
                                        // after hexTranslate. When it is missing or empty, the
                                        // fixed name "Daily Rewards" is used.
                                        if(Config.getString("FloatingText")!= null && !Config.getString("FloatingText").isEmpty()) {
                                           String floatingext = Config.getString("FloatingText");
                                           stand.setCustomName(Hex.hexTranslate(floatingext));
                                        } else {
                                            stand.setCustomName("Daily Rewards");
                                        }
                                        stand.setCustomNameVisible(true);
                                        stand.teleport(loc);
                                    }
                                } else {
                                    player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&c&oOops... &r&cThis is already a Daily Reward Chest."));
                                }
                            } else {
                                player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&c&oOops... &r&cCurrently you can only set: &4Chests &cand &4Trapped Chests &cas Daily Reward chests!"));
                            }
                        } else {
                            player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replace(Objects.requireNonNull(Messages.getString("NoPermission")),player))));
                        }
                    } else if (args[1].equals("remove")) {
                        if (player.hasPermission("daily.chest.remove") || player.hasPermission("daily.admin") || player.hasPermission("daily.chest.*") || player.hasPermission("daily.*") || player.isOp()) {
                            Block got = player.getTargetBlock(null,10);
                            if(got.getType()==Material.CHEST || got.getType()==Material.TRAPPED_CHEST) {
                                TileState tileState = (TileState) got.getState();
                                PersistentDataContainer container = tileState.getPersistentDataContainer();
                                // Removal needs the marker with value 1 and inUse equal to 0. A
                                // chest whose inUse flag is non-zero is refused with a
                                // wait-and-retry reply.
                                if(container.has(new NamespacedKey(Main.INSTANCE(),"dailyrewardchest"), PersistentDataType.INTEGER)) {
                                    if(container.get(new NamespacedKey(Main.INSTANCE(),"dailyrewardchest"), PersistentDataType.INTEGER) == 1) {
                                        if(container.get(new NamespacedKey(Main.INSTANCE(),"inUse"), PersistentDataType.INTEGER) == 0) {
                                            // The search box is centred on the block's corner
                                            // location with half-sizes 1, 1.5 and 1, which covers
                                            // the stand spawned by set. Every armor stand in that
                                            // box is removed, whoever placed it. breakNaturally
                                            // then destroys the chest as if it were mined, and its
                                            // flags go with it.
                                            for(Entity entity : got.getWorld().getNearbyEntities(got.getLocation(),1, 1.5, 1)) {
                                                if(entity.getType() == EntityType.ARMOR_STAND) entity.remove();
                                            }
                                            got.breakNaturally();
                                            player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&aYou have removed the DailyReward+ Chest at X:"+got.getLocation().getX()+", Y:"+got.getLocation().getY()+", Z:"+got.getLocation().getZ()+", In world: "+got.getWorld().getName()));

                                        } else {
                                            player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&c&oOops... &cThis daily rewards chest is in use, please wait a few seconds before using the command again!"));
                                        }

                                    } else {
                                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&c&oOops... &r&cThis chest is not an active Daily Rewards chest!"));
                                    }
                                } else {
                                    player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&c&oOops... &r&cThis chest was never set as a Daily Rewards chest!"));
                                }
                            } else {
                                player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&c&oOops... &r&cCurrently you can only set/remove: &4Chests &cand &4Trapped Chests &cas Daily Reward chests!"));
                            }
                        } else {
                            player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replace(Objects.requireNonNull(Messages.getString("NoPermission")),player))));
                        }
                    } else {
                        // Any second word other than set or remove shows this admin list. It is
                        // shorter than the one in help() and leaves out erasedata, setstreak,
                        // stats and migrate.
                        player.sendMessage(Hex.hexTranslate("&3&l&m---------------&3< &b&lDailyRewards+ &3>&l&m---------------" +
                                "\n&b/daily &f- &7Opens the reward claim GUI" +
                                "\n&b/daily claim &f- &7Opens the reward claim GUI"+
                                "\n&b/daily help &f- &7Displays this helpful message"+
                                "\n&3&l&m&m--------&3< &b&lDailyRewards+ Admin Commands &3>&l&m--------" +
                                "\n&b/daily reload &f- &7Reloads plugin config files"+
                                "\n&b/daily resetstreak [PlayerName] &f- &7Reset a players Daily Reward streak" +
                                "\n&b/daily chest set &f- &7Sets chest you are looking at as a DailyReward Chest" +
                                "\n&b/daily chest remove &f- &7Removes chest you are looking at from being a DailyReward Chest" +
                                "\n&b/daily edit &f- &7Edit all the rewards ingame" +
                                "\n&3&l&m---------------------------------------------"));
                    }
                }
            } else {
                player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replace(Objects.requireNonNull(Messages.getString("NoPermission")),player))));
            }
        } else {
            String prefix = "[DailyRewards+] ";
            sendConfigMessageViaLogger(prefix +"This command is only accessible in-game!",true);
        }

        return true;
    }

    /**
     * Deletes stored player data, either for one online player or for everyone. Allowed for the
     * console, daily.admin or op; daily.* alone is not checked here. Deleting everyone needs
     * confirmation: /daily erasedata all only shows a prompt, /daily erasedata all yes does the
     * deletion, and any other third word does nothing.
     */
    private boolean erasedata(Player player, String[] arg) {
        FileConfiguration Messages = CustomYMLFiles.getCustomConfigFile("Messages.yml");
        if (player == null || player.hasPermission("daily.admin") || player.isOp()) {
            if (arg.length >= 2) {
                if (arg[1].equalsIgnoreCase("all")) {
                    if(arg.length == 2) sendMessage(player, "&c&oAre you sure you wish to delete all player data?\nCommand: &7/daily erasedata all yes");
                    else if (arg.length == 3 && arg[2].equalsIgnoreCase("yes")) {
                        // eraseAllData returns the number of entries it removed, and that count is
                        // echoed back in the reply.
                        int entries = DataFactory.eraseAllData();
                        sendMessage(player, "&aSuccessfully deleted "+entries+" entries!");
                    }

                } else {
                    try {
                        // Only online players can be named. For a name with no online match,
                        // target is null, and the NullPointerException that follows is caught and
                        // turned into the not-found reply.
                        Player target = Bukkit.getPlayer(arg[1]);
                        DataFactory.erasePlayerData(target);
                        sendMessage(player, "&aSuccessfully deleted "+target.getName()+" from database!");
                    } catch (NullPointerException ill) {
                        sendMessage(player, "&c&oOops... &cI couldn't find the player '" + arg[1] + "' Ensure that it is spelled correctly");
                    }
                }
            } else {
                sendMessage(player, "&c&oOops... &cPlease enter the command with the correct format, i.e., &l/daily erasedata coolguy123 &cor &l/daily erasedata all");
            }

        } else {
            sendMessage(player, ConfigDataPull.PluginPrefix()+PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replace(Objects.requireNonNull(Messages.getString("NoPermission")),player)));
        }
        return true;
    }

    /**
     * Sets an online player's streak, as in /daily setstreak Steve 15. Allowed for the console,
     * daily.admin, daily.* or op. Any int is accepted, including 0 or negative numbers, and
     * arguments after the number are ignored.
     */
    private boolean setstreak(Player player, String[] arg) {
        FileConfiguration Messages = CustomYMLFiles.getCustomConfigFile("Messages.yml");
        if (player == null || player.hasPermission("daily.admin") || player.hasPermission("daily.*") || player.isOp()) {
            if (arg.length >= 3) {
                Player target = Bukkit.getPlayer(arg[1]);
                if(target != null) {
                    try {
                        // A non-number such as "ten" is caught before any data is fetched, so the
                        // player's record is left as it was.
                        int streak = Integer.parseInt(arg[2]);
                        DataUser data = DataFactory.getPlayerData(target);
                        // The last-reward time is set one getTimeValues.DAY before now and the
                        // next-reward time to now. This matches a claim made one DAY ago, so the
                        // next claim is due at once and the streak keeps the chosen value.
                        data.SetStreak(streak);
                        data.SetTime(getTimeValues.getTime()-getTimeValues.DAY);
                        data.SetNextTime(getTimeValues.getTime());
                        DataFactory.updateDatabase(target,true);
                        sendMessage(player, ConfigDataPull.PluginPrefix() + "&aYou have set "+target.getName()+"'s Daily Reward streak to Day "+streak);
                    } catch (NumberFormatException ill) {
                        sendMessage(player, "&c&oOops... &cThat doesn't look like a valid number. &cPlease enter the command with the correct format, i.e., \n/daily setstreak coolguy123 15");
                    }

                } else {
                    sendMessage(player,"&c&oOops... &cI couldn't find the player '" + arg[1] + "' Ensure that it is spelled correctly. &cPlease enter the command with the correct format, i.e., \n/daily setstreak coolguy123 15");
                }
            } else {
                sendMessage(player, "&c&oOops... &cPlease enter the command with the correct format, i.e., /daily setstreak coolguy123 15");
            }

        } else {
            sendMessage(player, ConfigDataPull.PluginPrefix()+PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replace(Objects.requireNonNull(Messages.getString("NoPermission")),player)));
        }
        return true;
    }

    /**
     * Prints server-wide totals: players recorded, rewards handed out, the mean and standard
     * deviation of rewards per player, the highest streak reached, and the mean and spread of each
     * player's highest streak. Allowed for the console, daily.admin, daily.* or op; others get no
     * reply. The work runs in the background, so the command returns right after the "Gathering
     * data..." notice.
     */
    private boolean stats(Player player, String[] args) {
        if(player == null || player.hasPermission("daily.admin") || player.hasPermission("daily.*") || player.isOp()) {
            sendMessage(player, Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&fGathering data...\n&7Note: this may take some time if you have a large server using flat-file storage."));
            // runTaskAsynchronously runs the lambda off the main server thread, so reading every
            // player file or waiting on the database does not hold up the server. The captured
            // player is used later to send the result.
            Bukkit.getScheduler().runTaskAsynchronously(Main.INSTANCE(), () -> {
                DecimalFormat df = new DecimalFormat("0.00");
                String pluginVersion = Main.INSTANCE().getDescription().getVersion();

                int totalPlayers = 0;
                int totalRewards = 0;
                double averageRewards = 0;
                double standardDeviationRewards = 0;
                int highestStreak = 0;
                double averageStreak = 0;
                double standardDeviationStreak = 0;

                // In flat-file mode each file in Data/Players is read with YamlConfiguration and
                // counts as one player. Missing keys read as 0, so a file without TotalRewards
                // counts as a player with zero rewards.
                if(!ConfigDataPull.getSQLEnabled()) {
                    File databaseFolder = new File(Main.INSTANCE().getDataFolder()+"/Data/Players");
                    long squaredTotalRewards = 0;
                    int totalStreaks = 0;
                    long squaredTotalStreaks = 0;
                    int streak;
                    int rewards;
                    FileConfiguration yml;
                    // streak here is the file's Streaks.HighestStreak, so the streak figures
                    // describe each player's best streak, not their current one.
                    for(File file : databaseFolder.listFiles()) {
                        yml = YamlConfiguration.loadConfiguration(file);
                        rewards = yml.getInt("TotalRewards");
                        streak = yml.getInt("Streaks.HighestStreak");
                        totalPlayers++;
                        totalRewards += rewards;
                        // Math.pow returns a double, and the compound += narrows it back to long
                        // without a cast, so the running sums of squares are long totals.
                        squaredTotalRewards += Math.pow(rewards,2);
                        if(streak > highestStreak) highestStreak = streak;
                        totalStreaks += streak;
                        squaredTotalStreaks += Math.pow(streak,2);
                    }
                    // Population standard deviation from running sums: the square root of (mean of
                    // squares minus square of mean). For rewards 2 and 4: the total is 6, the
                    // squares add to 4 + 16 = 20, the mean is 3, 20 / 2 = 10, and 10 - 9 = 1, so
                    // the deviation is 1.00. The same formula is applied to the highest streaks.
                    averageRewards = (double) totalRewards/totalPlayers;
                    standardDeviationRewards = Math.sqrt(((double) squaredTotalRewards/totalPlayers) - Math.pow(averageRewards,2));
                    averageStreak = (double) totalStreaks/totalPlayers;
                    standardDeviationStreak = Math.sqrt(((double) squaredTotalStreaks/totalPlayers) - Math.pow(averageStreak,2));
                } else {
                    // In SQL mode the database computes every figure in one aggregate query over
                    // the DailyRewardsPlus table. Columns are read by the text of each expression,
                    // such as "COUNT(*)", which relies on the driver labelling each unnamed column
                    // with its expression. try-with-resources closes the connection.
                    try (Connection con = Main.INSTANCE().database.getCon()) {
                        PreparedStatement pr = con.prepareStatement("SELECT COUNT(*), SUM(TotalRewards), AVG(TotalRewards), STDDEV(TotalRewards), MAX(HighestStreak), AVG(HighestStreak), STDDEV(HighestStreak) FROM DailyRewardsPlus");
                        ResultSet data = pr.executeQuery();
                        // An aggregate query with no GROUP BY returns one row, so next() is true
                        // even on an empty table. There SUM, AVG and STDDEV come back as SQL NULL,
                        // and getInt and getDouble read NULL as 0.
                        if(data.next()) {
                            totalPlayers = data.getInt("COUNT(*)");
                            totalRewards = data.getInt("SUM(TotalRewards)");
                            averageRewards = data.getDouble("AVG(TotalRewards)");
                            standardDeviationRewards = data.getDouble("STDDEV(TotalRewards)");
                            highestStreak = data.getInt("MAX(HighestStreak)");
                            averageStreak = data.getDouble("AVG(HighestStreak)");
                            standardDeviationStreak = data.getDouble("STDDEV(HighestStreak)");
                        }
                    } catch (SQLException e) {
                        // On an SQL error the reply is sent and the stack trace printed, and
                        // execution goes on, so the summary below is still sent, holding whatever
                        // values were set before the error.
                        sendMessage(player,Hex.hexTranslate("&c&oOops... &cAn SQL-related error occurred whilst accumulating DailyRewards+ statistics, check the console for a full error log."));
                        e.printStackTrace();
                    }
                }

                // DecimalFormat "0.00" prints two decimals, so a mean of 3.456 shows as 3.46.
                // Counts and the highest streak are printed as plain integers.
                sendMessage(player, Hex.hexTranslate("&b&m--------------&b< &3&lDailyRewards+ Stats &b>&m--------------" +
                        "\n&3Plugin Version: &f"+pluginVersion+
                        "\n&3Total Players Recorded: &f"+totalPlayers+
                        "\n&3Total Rewards Distributed: &f"+totalRewards+
                        "\n&3Average Rewards Claimed (pp): &f"+df.format(averageRewards)+"  &7[Standard Deviation: "+df.format(standardDeviationRewards)+"]"+
                        "\n&3Highest Achieved Streak: &f"+highestStreak+
                        "\n&3Average Highest Streak (pp): &f"+df.format(averageStreak)+"  &7[Standard Deviation: "+df.format(standardDeviationStreak)+"]"+
                        "\n&b&m---------------------------------------------------"));
            });
        }
        return true;
    }

    /**
     * Moves player data between flat files and MySQL, behind a two-step confirmation. A player
     * must be op; a non-op player gets no reply. /daily migrate shows the options, /daily migrate
     * mysql or flatfile shows a warning, and only the three-word form ending in exactly "yes"
     * starts DataFactory.flatToSQL or sqlToFlat.
     */
    private boolean migrate(Player player, String[] args) {
        if (player != null) {
            if(player.isOp()) {
                if(args.length == 1) {
                    // The panel is a chain of ClickerMessage segments sent together. The
                    // runCommand calls after the two option lines name the two-word forms, so
                    // running either one leads to the warning screen before any migration.
                    new ClickerMessage(Hex.hexTranslate("\n\n\n\n&b&m------------------&b< &3&lMigrate Data &b>&m------------------"))
                            .then(Hex.hexTranslate("\n&7&lNOTE&7: &cMigration is irreversible. You may click either migration option, but will be presented with a warning screen."))
                            .then(Hex.hexTranslate("\n\n&f[Flat-File -> MySQL]"))
                            .runCommand("/daily migrate mysql")
                            .then(Hex.hexTranslate(" &7This will transfer all flat-file data in the server and override any MySQL data.\n&cYou &lMUST &chave valid SQL login details in the configuration to do this."))
                            .then(Hex.hexTranslate("\n\n&f[MySQL -> Flat-File]"))
                            .runCommand("/daily migrate flatfile")
                            .then(Hex.hexTranslate(" &7This will transfer all flat-file data in the server and override any MySQL data.\n&cYou &lMUST &chave valid SQL login details in the configuration to do this."))
                            .then(Hex.hexTranslate("\n&b&m----------------------------------------------------"))
                            .send(player);
                    Main.INSTANCE().debugger.debug("Sent migrate panel to "+player.getName(),3);
                } else if(args.length >= 2) {
                    // The subcommand words and the confirmation are matched case-sensitively, so
                    // "MySQL" or "YES" do nothing. Exactly three arguments are needed to migrate.
                    // With two, or with four or more, the warning is shown again, and a third word
                    // other than yes is ignored.
                    if(args[1].equals("mysql")) {
                        if(args.length == 3) {
                            if (args[2].equals("yes")) {
                                DataFactory.flatToSQL(player);
                            }
                        } else {
                            sendMessage(player, "&c&lYou are about to migrate and potentially override data!\n&cPlease ensure you have read this carefully.\nYou are attempting to migrate all data from your &nflat-file &cdatabase to your &nMySQL &cdatabase.\nThis means that your server will retain a copy of your current flat-file data, this will not be deleted.\nAny existing DailyRewards+ data stored in a &nMySQL &cdatabase will be &loverridden &cwith your servers current flat-file data.\nThis action is &nirreversible.\nIf you are sure you wish to proceed, please run the following command:\n&f/daily migrate mysql yes");
                        }

                    } else if (args[1].equals("flatfile")) {
                        if(args.length == 3) {
                            if (args[2].equals("yes")) {
                                DataFactory.sqlToFlat(player);
                            }
                        } else {
                            sendMessage(player, "&c&lYou are about to migrate and potentially override data!\n&cPlease ensure you have read this carefully.\nYou are attempting to migrate all data from your &nMySQL &cdatabase to your &nflat-file &cdatabase.\nThis means that your MySQL server will retain a copy of your current MySQL data, this will not be deleted.\nAny existing DailyRewards+ data stored in a &nflat-file &cdatabase will be &loverridden &cwith your servers current MySQL data.\nThis action is &nirreversible.\nIf you are sure you wish to proceed, please run the following command:\n&f/daily migrate flatfile yes");
                        }
                    }
                }
            }
        } else {
            // The console path follows the player path without the op check. It passes null to the
            // DataFactory migration methods and to sendMessage, so all replies go to the log.
            if(args.length == 1) {
                sendMessage(player,"[DailyRewards+] There are two primary migration options available:" +
                        "\n/daily migrate mysql  -  This converts all existing flat-file data to mysql data (in your input mysql server)" +
                        "\n/daily migrate flatfile  -  This converts all existing mysql data to flatfile data (from your input mysql server)" +
                        "\n\nNOTE: To use these commands, you must have valid MySQL login details included within the Config.yml file. MySQL does not need to be enabled to migrate data, but the details must be valid." +
                        "\nYou will also be presented with a warning screen to confirm your action with additional information, as this command can override existing data.");
            } else if(args.length >= 2) {
                if(args[1].equals("mysql")) {
                    if(args.length == 3) {
                        if (args[2].equals("yes")) {
                            DataFactory.flatToSQL(player);
                        }
                    } else {
                        sendMessage(player, "&c&lYou are about to migrate and potentially override data!\n&cPlease ensure you have read this carefully.\nYou are attempting to migrate all data from your &nflat-file &cdatabase to your &nMySQL &cdatabase.\nThis means that your server will retain a copy of your current flat-file data, this will not be deleted.\nAny existing DailyRewards+ data stored in a &nMySQL &cdatabase will be &loverridden &cwith your servers current flat-file data.\nThis action is &nirreversible.\nIf you are sure you wish to proceed, please run the following command:\n&f/daily migrate mysql yes");
                    }
                } else if (args[1].equals("flatfile")) {
                    if(args.length == 3) {
                        if (args[2].equals("yes")) {
                            DataFactory.sqlToFlat(player);
                        }
                    } else {
                        sendMessage(player, "&c&lYou are about to migrate and potentially override data!\n&cPlease ensure you have read this carefully.\nYou are attempting to migrate all data from your &nMySQL &cdatabase to your &nflat-file &cdatabase.\nThis means that your MySQL server will retain a copy of your current MySQL data, this will not be deleted.\nAny existing DailyRewards+ data stored in a &nflat-file &cdatabase will be &loverridden &cwith your servers current MySQL data.\nThis action is &nirreversible.\nIf you are sure you wish to proceed, please run the following command:\n&f/daily migrate flatfile yes");
                    }
                }
            }
        }
        return true;
    }

    /**
     * Controls the plugin's debug logger through Main.INSTANCE().debugger with start <level>, stop
     * and save, each of which returns status text that is passed on. Allowed for the console,
     * daily.admin, daily.* or op. Any other second word does nothing.
     */
    private boolean debug(Player player, String[] args) {
        FileConfiguration Messages = CustomYMLFiles.getCustomConfigFile("Messages.yml");
        if (player == null || player.hasPermission("daily.admin") || player.hasPermission("daily.*") || player.isOp()) {
            if(args.length != 1) {
                if(args[1].equals("start")) {
                    if(args.length == 3) {
                        // Parsing and startLog share one catch. A non-number such as "high", or
                        // any exception startLog throws, gets the same reply about levels 0 to 3.
                        // Checking the level's range is left to startLog.
                        try {
                            int debugLevel = Integer.parseInt(args[2]);
                            String result = Main.INSTANCE().debugger.startLog(debugLevel);
                            sendMessage(player,result);
                        } catch (Exception exception) {
                            sendMessage(player,Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops, to utilise the debug feature, an error occurred, please ensure that you have entered a valid debug level [0-3]"));
                        }
                    } else {
                        sendMessage(player,Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops, please ensure the command is in the correct format:\n&c- &f/daily debug start [level] &7- Where [level] is a number from 0-3"));
                    }
                } else if (args[1].equals("stop")) {
                    // stop and save ignore any extra arguments and relay the text the logger
                    // returns.
                    String result = Main.INSTANCE().debugger.stopLog();
                    sendMessage(player,result);
                } else if (args[1].equals("save")) {
                    // saveLog receives the sender, which is null for the console.
                    String result = Main.INSTANCE().debugger.saveLog(player);
                    sendMessage(player,result);
                }
            } else {
                sendMessage(player,Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops, to utilise the debug feature, you may use the following commands:" +
                        "\n&c- &f/daily debug start [level] &7- Runs the debug logger" +
                        "\n&c- &f/daily debug stop &7- Stops the active debug logger and deletes all data" +
                        "\n&c- &f/daily debug save &7- Stops the active debug logger and saves all data" +
                        "\n&7&lPLEASE NOTE: &7Only use this feature if you are experiencing issues with your plugin and are receiving dedicated " +
                        "support from the developer. The debug logger levels carry from &f0-3&7. &f0 &7will only log essential data, through to &f3 &7" +
                        "which will log almost all data."));
            }
        } else {
            sendMessage(player, ConfigDataPull.PluginPrefix()+PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replace(Objects.requireNonNull(Messages.getString("NoPermission")),player)));
        }
        return true;
    }

    /**
     * Clears stray name-tag stands around the player after confirmation. /daily fixhologram shows
     * the warning, and /daily fixhologram yes, in any letter case, removes them. Players only,
     * with daily.admin, daily.* or op. A second word other than yes does nothing.
     */
    private boolean fixhologram(Player player, String[] args) {
        if (player != null) {
            FileConfiguration Messages = CustomYMLFiles.getCustomConfigFile("Messages.yml");
            if (player.hasPermission("daily.admin") || player.hasPermission("daily.*") || player.isOp()) {
                if(args.length >= 2) {
                    if (args[1].equalsIgnoreCase("yes")) {
                        // getNearbyEntities takes half-sizes, so 2, 2, 2 is a box reaching 2
                        // blocks from the player in each direction, 4 blocks across. Every armor
                        // stand inside is removed and counted, whether or not this plugin spawned
                        // it.
                        List<Entity> nearbyEntities = player.getNearbyEntities(2, 2, 2);
                        int count = 0;
                        for (Entity entity : nearbyEntities) {
                            if (entity.getType() == EntityType.ARMOR_STAND) {
                                entity.remove();
                                count++;
                            }
                        }
                        player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&aSuccesfully removed "+count+" Nearby ArmorStand entities!"));
                    }
                } else {
                    player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&cYou are about to use the fix hologram command\nThis will delete any armor stand (hologram) entities within a 2x2x2 block range of your character\nPlease type: &f/daily fixhologram yes &cto confirm you wish to proceed."));
                }
            } else {
                player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replace(Objects.requireNonNull(Messages.getString("NoPermission")),player))));
            }
        } else {
            String prefix = "[DailyRewards+] ";
            sendConfigMessageViaLogger(prefix+ "This command is only accessible in-game!",true);
        }
        return true;
    }

    private boolean test(Player player, String[] args) {
        if(args.length == 1) {
            try {
                FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");
                config.set("DataBar.Statistics.Icon","This is a test'  # a b c");
                config.save(new File(Main.INSTANCE().getDataFolder()+"/Config.yml"));
                sendMessage(player,"ye?");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            sendMessage(player, PAPIReplacement.ReplacePlaceholders(player,String.join(" ", args)));
        }
        return true;
    }


    //Send messages for player or console
    public static void sendMessage(Player player, String message) {
        // A player gets the text after Hex.hexTranslate. For the console (null),
        // Hex.removeColorCodes strips the codes and the text is logged at info level, so log
        // output stays plain.
        if (player != null) {
            player.sendMessage(Hex.hexTranslate(message));
        } else {
            String configMessage = Hex.removeColorCodes(message);
            sendConfigMessageViaLogger(configMessage,false);
        }
    }

    //Logs to console as a warning or as info
    private static void sendConfigMessageViaLogger(String message, boolean warning) {
        // Writes through Bukkit's server logger. The warning level carries refusals such as
        // in-game-only commands, and the info level carries normal replies.
        Logger logger = Bukkit.getLogger();
        if(warning) logger.warning(message);
        else logger.info(message);
    }

}
