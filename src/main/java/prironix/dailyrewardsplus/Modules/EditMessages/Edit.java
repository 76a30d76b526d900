/*
 * Builds every /daily edit chat panel from the cached Config.yml and Rewards.yml, as lines of
 * ClickerMessage components with clickable buttons. The menu methods share a few helpers: header
 * and footer frame each panel, toggle, value and icon draw one setting line each, and button
 * attaches a command that is either run at once or placed in the chat bar for the player to
 * finish. Day panels build their commands through dayCommand, which puts the day's reward-editor
 * page in front of the day, so a back button returns to the page that lists the day. The only
 * method here that writes a file is toggeleConfigBoolean.
 */
package prironix.dailyrewardsplus.Modules.EditMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.TextTransformations.Hex;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Rewards.GetReward;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.SafeYMLUpdate;

/**
 * The chat panels behind /daily edit. Every clickable part runs, or puts in the chat bar for
 * typing a value, a command that daily.edit parses; daily then writes the change, reloads the
 * files and reopens the panel, so the panels only read values and never write.
 */
public class Edit {

    // Days listed on one page of the reward editor; unrelated to the GUI's page size.
    private static final int DAYS_PER_PAGE = 10;

    /**
     * The root menu has links to the rewards and config editors; footer gets a null target because
     * there is nowhere further back to go.
     */
    public static void editMenu(Player player) {
        header(player, "DailyRewards+ Editor");
        link(player, "Rewards", "Edit each day's name, icons and commands", "/daily edit rewards");
        link(player, "Config", "Edit the plugin settings", "/daily edit config");
        footer(player, null);
    }

    /**
     * Lists the days 1 to the streak limit, ten per page, with an Edit button for each day that
     * has a section in Rewards.yml.
     */
    public static void rewardMenu(Player player, int page) {
        FileConfiguration rewards = CustomYMLFiles.getCustomConfigFile("Rewards.yml");
        int limit = ConfigDataPull.getStreakLimit();
        // Ceiling division, never below one page; for example a limit of 25 gives (25 + 9) / 10 =
        // 3 pages, and a limit of 0 still gives 1 page.
        int pages = Math.max(1, (limit + DAYS_PER_PAGE - 1) / DAYS_PER_PAGE);
        // Clamps a typed page into range, so page 0 shows page 1 and page 7 of 3 shows page 3.
        page = Math.min(Math.max(page, 1), pages);
        header(player, "Rewards &3(&b" + page + "&3/&b" + pages + "&3)");
        // For page 3 of a 25-day limit this runs over days 21 to min(30, 25) = 25; with a limit of
        // 0 the loop draws no lines at all.
        for (int day = (page - 1) * DAYS_PER_PAGE + 1; day <= Math.min(page * DAYS_PER_PAGE, limit); day++) {
            // A day with no RewardName shows the red "not set" marker from text.
            ClickerMessage line = new ClickerMessage("&7Day " + day + " &8- &f" + text(rewards.getString("Day " + day + ".RewardName")));
            // A day missing from Rewards.yml has nothing to edit, so it gets no link.
            if (rewards.isConfigurationSection("Day " + day)) button(line, "Edit", ChatColor.YELLOW, dayCommand(day + "") + "edit", true, "&eClick to edit Day " + day);
            else line.then(" &c(missing from the rewards file)");
            line.send(player);
        }
        ClickerMessage nav = new ClickerMessage("");
        // Each arrow appears only when that neighbouring page exists.
        if (page > 1) button(nav, "« Previous", ChatColor.AQUA, "/daily edit rewards " + (page - 1), true, "&7Page " + (page - 1));
        if (page < pages) button(nav, "Next »", ChatColor.AQUA, "/daily edit rewards " + (page + 1), true, "&7Page " + (page + 1));
        // The navigation line is sent only when there is more than one page, so a single page
        // shows no empty line.
        if (pages > 1) nav.send(player);
        footer(player, "/daily edit");
    }

    /**
     * Only links to the five config sections; the section menus draw the actual settings.
     */
    public static void configMainMenu(Player player) {
        header(player, "Config Editor");
        link(player, "General", "Prefix, GUI title, error printing and update checks", "/daily edit config general");
        link(player, "Claiming", "Streak and missed day rules", "/daily edit config claiming");
        link(player, "Chests", "Reward chest animation and effects", "/daily edit config chests");
        link(player, "Join", "Auto claim, popup and reminders on join", "/daily edit config join");
        link(player, "GUI", "Reward GUI layout and icons", "/daily edit config gui");
        footer(player, "/daily edit");
    }

    /**
     * Each section menu passes its own command prefix; the toggle codes and value keys after that
     * prefix are what daily.edit matches to pick the setting.
     */
    public static void configGeneralMenu(Player player) {
        FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");
        String cmd = "/daily edit config general ";
        header(player, "General Config");
        toggle(player, "Print errors to console", "PrintErrorsToConsole", cmd + "petc");
        toggle(player, "Check for updates", "CheckForUpdates", cmd + "cfu");
        // The command ends in ": " and is only suggested, so the player types the new value
        // straight after it.
        value(player, "Plugin prefix", text(config.getString("PluginPrefix")), cmd + "pluginprefix: ", "&eClick, then type the new prefix (colour codes allowed)");
        value(player, "GUI title", text(config.getString("PluginGuiTitle")), cmd + "pluginguititle: ", "&eClick, then type the new GUI title (colour codes allowed)");
        footer(player, "/daily edit config");
    }

    public static void configClaimingMenu(Player player) {
        String cmd = "/daily edit config claiming ";
        header(player, "Claiming Config");
        toggle(player, "Reset when streak completed", "ResetWhenStreakCompleted", cmd + "rwsc");
        toggle(player, "Available on new day", "AvailableOnNewDay", cmd + "aond");
        toggle(player, "Pause streak when missed", "PauseStreakWhenMissed", cmd + "pswm");
        toggle(player, "Skip missed days", "SkipMissedDays", cmd + "smd");
        footer(player, "/daily edit config");
    }

    public static void configChestsMenu(Player player) {
        FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");
        String cmd = "/daily edit config chests ";
        header(player, "Chests Config");
        value(player, "Animation", text(config.getString("DailyRewardAnimation")), cmd + "animation: ", "&eClick, then type one of: &fpopout, gui, firework, lightning, christmas, none");
        toggle(player, "Redeem particle effects", "RedeemParticleEffects", cmd + "rpe");
        toggle(player, "Floating text above chests", "FloatingTextAbove", cmd + "fta");
        footer(player, "/daily edit config");
    }

    public static void configJoinMenu(Player player) {
        FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");
        String cmd = "/daily edit config join ";
        header(player, "Join Config");
        toggle(player, "Auto claim on join", "RewardAutoClaim", cmd + "rac");
        toggle(player, "Instant popup on join", "RewardInstantPopup", cmd + "rip");
        toggle(player, "Reward reminders", "DailyRewardReminderEnabled", cmd + "drre");
        // The interval is read with getString, so a number stored in the file is shown in its text
        // form.
        value(player, "Reminder interval (seconds)", text(config.getString("DailyRewardClaimReminder")), cmd + "reminderinterval: ", "&eClick, then type a whole number of seconds above 0");
        footer(player, "/daily edit config");
    }

    public static void configGuiMenu(Player player) {
        FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");
        String cmd = "/daily edit config gui ";
        String iconHint = "&eClick, then type a material name, e.g. &fDIAMOND&e, or &finhand";
        String headHint = iconHint + "&e, or &f<phead> &efor the player's head";
        header(player, "GUI Config");
        toggle(player, "Close on claim", "CloseOnClaim", cmd + "coc");
        toggle(player, "Show day quantity", "ShowDayQuantity", cmd + "sdq");
        toggle(player, "Live update timer", "LiveUpdateTimer", cmd + "lut");
        value(player, "Inventory rows", text(config.getString("InventoryRows")), cmd + "rows: ", "&eClick, then type a number from 1 to 6");
        // The indent is wrapped in quotes so leading or trailing spaces stay visible; the &f
        // resets the colour before the closing quote.
        value(player, "Line indent", "\"" + text(config.getString("LineIndent")) + "&f\"", cmd + "indent: ", "&eClick, then type the text put before each lore line");
        // Config icons use one suggested command for a typed material and the same command with
        // "inhand" appended, run on click, for the held item.
        icon(player, "Reward not ready icon", text(config.getString("RewardNotReady.Icon")), cmd + "unreadyicon: ", cmd + "unreadyicon: inhand", iconHint);
        icon(player, "Missed reward icon", text(config.getString("MissedReward.Icon")), cmd + "missedicon: ", cmd + "missedicon: inhand", iconHint);
        icon(player, "Claimed reward icon", text(config.getString("ClaimedReward.Icon")), cmd + "claimedicon: ", cmd + "claimedicon: inhand", iconHint);
        icon(player, "Future reward icon", text(config.getString("FutureReward.Icon")), cmd + "futureicon: ", cmd + "futureicon: inhand", iconHint);
        // The data bar icons also accept <phead>, so their hint adds that option.
        icon(player, "Previous page icon", dataBarIcon(config, "PreviousPage"), cmd + "previcon: ", cmd + "previcon: inhand", headHint);
        icon(player, "Statistics icon", dataBarIcon(config, "Statistics"), cmd + "staticon: ", cmd + "staticon: inhand", headHint);
        icon(player, "Next page icon", dataBarIcon(config, "NextPage"), cmd + "nexticon: ", cmd + "nexticon: inhand", headHint);
        footer(player, "/daily edit config");
    }

    /**
     * Shows every setting of one day; day is the text from the command, and dayNumber turns it
     * into the number used for the default position, the default page and the back link.
     */
    public static void editDay(Player player, String day) {
        FileConfiguration rewards = CustomYMLFiles.getCustomConfigFile("Rewards.yml");
        String path = "Day " + day + ".";
        String cmd = dayCommand(day) + "edit ";
        int dayNumber = dayNumber(day);
        header(player, "Editing Day " + day);
        value(player, "Name", text(rewards.getString(path + "RewardName")), cmd + "rewardName: ", "&eClick, then type the new name (colour codes allowed)");
        String hint = "&eClick, then type a material name, e.g. &fDIAMOND";
        // The main icon reads "not set" when the key is absent, while the state icons read
        // "default" because they fall back to the config-wide icons.
        icon(player, "Icon", rewardIcon(rewards, path + "RewardIcon", "not set"), cmd + "rewardIcon: ", cmd + "rewardIconInHand", hint);
        icon(player, "Not ready icon", rewardIcon(rewards, path + "RewardNotReady", "default"), cmd + "rnrIcon: ", cmd + "rnrIconInHand", hint);
        icon(player, "Missed icon", rewardIcon(rewards, path + "MissedReward", "default"), cmd + "mrIcon: ", cmd + "mrIconInHand", hint);
        icon(player, "Claimed icon", rewardIcon(rewards, path + "ClaimedReward", "default"), cmd + "crIcon: ", cmd + "crIconInHand", hint);
        icon(player, "Future icon", rewardIcon(rewards, path + "FutureReward", "default"), cmd + "frIcon: ", cmd + "frIconInHand", hint);
        ClickerMessage glint = new ClickerMessage("&7Enchant glint: " + bool(rewards.getBoolean(path + "Extras.Enchanted")));
        // button returns the same line, so send can be chained.
        button(glint, "Toggle", ChatColor.YELLOW, cmd + "rewardBooleanToggle", true, "&eClick to toggle the enchant glint").send(player);
        // Without the Extras keys the day keeps the slot and page it gets from its number.
        value(player, "GUI position", GetReward.position(dayNumber) + (rewards.contains(path + "Extras.GUI Position") ? "" : " &7(default)"), cmd + "rewardPosition: ", "&eClick, then type the slot within its GUI page");
        // Both the position and the page are computed from GetReward on the day number; the key
        // check only adds the "(default)" marker.
        value(player, "GUI page", GetReward.page(dayNumber) + (rewards.contains(path + "Extras.GUI Page") ? "" : " &7(default)"), cmd + "rewardPage: ", "&eClick, then type the GUI page");
        // The count skips blank entries, as commandList does.
        ClickerMessage commands = new ClickerMessage("&7Reward commands: &f" + commandList(rewards, day).size());
        button(commands, "Edit", ChatColor.YELLOW, cmd + "rewardCommands", true, "&eClick to list, add and delete this day's commands").send(player);
        ClickerMessage reset = new ClickerMessage("");
        // Reset uses the day command with "reset" rather than "edit" in front.
        button(reset, "Reset Day " + day, ChatColor.RED, dayCommand(day) + "reset", true, "&cClick to reset this day to its default settings").send(player);
        // The back button returns to the reward-editor page that lists this day; for example day
        // 12 goes back to "/daily edit rewards 2".
        footer(player, "/daily edit rewards " + editorPage(dayNumber));
    }

    /**
     * Lists the day's commands with a Delete button each, plus buttons to add a typed command or
     * the held item.
     */
    public static void editCommands(Player player, String day) {
        FileConfiguration rewards = CustomYMLFiles.getCustomConfigFile("Rewards.yml");
        String cmd = dayCommand(day) + "edit ";
        List<String> commands = commandList(rewards, day);
        // The count is shown against a cap of 8.
        header(player, "Day " + day + " Commands &3(&b" + commands.size() + "&3/&b8&3)");
        if (commands.isEmpty()) new ClickerMessage("&7This day has no reward commands yet.").send(player);
        for (String command : commands) {
            ClickerMessage line = new ClickerMessage("&7- &f" + command);
            // The delete command carries the command's full text after "deleteCommand: ", so daily
            // can match the entry to remove.
            button(line, "Delete", ChatColor.RED, cmd + "deleteCommand: " + command, true, "&cClick to delete this command").send(player);
        }
        ClickerMessage add = new ClickerMessage("");
        // Adding a command is only suggested, so the player types the command itself after the
        // prefix.
        button(add, "Add command", ChatColor.GREEN, cmd + "addCommand: ", false, "&eClick, then type a command without the slash; &f<playerName> &eis the player (up to 8 per day)");
        button(add, "Add held item", ChatColor.GREEN, cmd + "addHandItem", true, "&eClick to give the item in your hand as a reward").send(player);
        // Trimming the day's edit prefix gives the command that reopens the day editor, for
        // example "/daily edit rewards 2 12 edit".
        footer(player, cmd.trim());
    }

    /**
     * Flips a boolean of a data-folder file, e.g. ("Config", "CheckForUpdates"). The current value
     * comes from the cached file, so the caller reloads afterwards.
     */
    public static void toggeleConfigBoolean(String file, String key) {
        // getBoolean gives false for a missing key, so toggling an absent key writes true.
        boolean current = CustomYMLFiles.getCustomConfigFile(file + ".yml").getBoolean(key);
        // The file on disk is changed through SafeYMLUpdate; the cached configuration keeps the
        // old value until the caller reloads.
        if (!SafeYMLUpdate.update(new File(Main.INSTANCE().getDataFolder(), file + ".yml"), key, String.valueOf(!current))) {
            // A failed write is only logged at debug level 1; the caller still reloads and redraws
            // the panel.
            Main.INSTANCE().debugger.debug("Could not toggle " + key + " in " + file + ".yml", 1);
        }
    }

    // The day commands carry the day's reward-editor page in args[2]; daily ignores it there.
    private static String dayCommand(String day) {
        // For example day "12" gives "/daily edit rewards 2 12 ", and the caller then appends edit
        // or reset.
        return "/daily edit rewards " + editorPage(dayNumber(day)) + " " + day + " ";
    }

    private static int dayNumber(String day) {
        try {
            return Integer.parseInt(day);
        } catch (NumberFormatException e) {
            // A day that is not a number is treated as day 1, so its defaults and back link are
            // those of day 1.
            return 1;
        }
    }

    private static int editorPage(int day) {
        // Day 10 gives 9 / 10 + 1 = 1 and day 11 gives 2; the max keeps day 0 or a negative day on
        // page 1.
        return Math.max(day - 1, 0) / DAYS_PER_PAGE + 1;
    }

    // Blank entries are skipped as daily.edit drops them on every change.
    private static List<String> commandList(FileConfiguration rewards, String day) {
        // The list is copied, so removeIf works on the copy and never on the list held by the
        // configuration.
        List<String> commands = new ArrayList<>(rewards.getStringList("Day " + day + ".RewardCommands"));
        commands.removeIf(command -> command == null || command.trim().isEmpty());
        return commands;
    }

    private static String rewardIcon(FileConfiguration rewards, String path, String absent) {
        // A day icon stored as a section rather than a plain value is shown as "custom item".
        if (rewards.isConfigurationSection(path)) return "custom item";
        // A plain value is shown as stored; a missing key shows the caller's placeholder.
        return rewards.contains(path) ? text(rewards.getString(path)) : absent;
    }

    // daily.edit writes the DataBar path when the loaded config has it, else the top-level one.
    private static String dataBarIcon(FileConfiguration config, String name) {
        // Shows the same path that an edit would write, so the panel matches the value that an
        // edit will change.
        return text(config.getString(config.contains("DataBar." + name + ".Icon") ? "DataBar." + name + ".Icon" : name + ".Icon"));
    }

    private static String text(String value) {
        // Gives every panel one marker for a missing key.
        return value == null ? "&cnot set" : value;
    }

    private static String bool(boolean value) {
        return value ? "&atrue" : "&cfalse";
    }

    private static void header(Player player, String title) {
        new ClickerMessage("&3&l&m----------&3< &b&l" + title + " &3>&l&m----------").send(player);
    }

    private static void footer(Player player, String back) {
        ClickerMessage footer = new ClickerMessage("&3&l&m--------------");
        // Without a back target the footer is only the two rule segments.
        if (back != null) button(footer, "« Back", ChatColor.GRAY, back, true, "&7Go back");
        footer.then(" &3&l&m--------------").send(player);
    }

    private static void link(Player player, String name, String description, String command) {
        ClickerMessage line = new ClickerMessage("&b» &f" + name + " &8- &7" + description);
        button(line, "Open", ChatColor.AQUA, command, true, "&eClick to open the " + name + " editor").send(player);
    }

    private static void toggle(Player player, String label, String key, String command) {
        boolean current = CustomYMLFiles.getCustomConfigFile("Config.yml").getBoolean(key);
        // Hovering over the label shows which Config.yml key the line controls.
        ClickerMessage line = new ClickerMessage("&7" + label + ": " + bool(current)).hoverText(Hex.hexTranslate("&7Config.yml: &f" + key));
        // The hover names the value the click will set; for example a current true reads "to
        // false".
        button(line, "Toggle", ChatColor.YELLOW, command, true, "&eClick to set &f" + key + " &eto &f" + !current).send(player);
    }

    private static void value(Player player, String label, String current, String command, String hover) {
        // The current value is added with then, after the grey label text, so the label and the
        // value are separate parts of the line.
        ClickerMessage line = new ClickerMessage("&7" + label + ": &f").then(current);
        button(line, "Edit", ChatColor.YELLOW, command, false, hover).send(player);
    }

    // An icon: a typed material (or <phead>) through the suggested command, the held item through the run one.
    private static void icon(Player player, String label, String current, String set, String inHand, String hover) {
        ClickerMessage line = new ClickerMessage("&7" + label + ": &f").then(current);
        button(line, "Set", ChatColor.YELLOW, set, false, hover);
        button(line, "In Hand", ChatColor.GREEN, inHand, true, "&eClick to use the item in your hand").send(player);
    }

    /**
     * Appends a bold " [text]" button; run executes the command on click, otherwise the command is
     * put in the chat bar so the player types the value after it.
     */
    private static ClickerMessage button(ClickerMessage line, String text, ChatColor color, String command, boolean run, String hover) {
        // then starts a new component, so the colour, bold style and hover text apply only to the
        // button and not to the text before it.
        line.then(" [" + text + "]").color(color).bold().hoverText(Hex.hexTranslate(hover));
        return run ? line.runCommand(command) : line.suggestCommand(command);
    }
}
