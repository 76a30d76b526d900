package prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Rewards;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.SafeYMLUpdate;

/**
 * Writes values of one day ("Day N.Key" paths) into the data folder's Rewards.yml, keeping its
 * comments. Keys the day has go through SafeYMLUpdate; keys it does not have yet are inserted into
 * that day's block here (SafeYMLUpdate would walk on to the next day's key). The file is read as
 * text: a day is its "Day N:" line and the more indented lines below it, two spaces per level.
 * Callers reload the cached files afterwards (reset does it itself).
 */
public class RewardYmlEditor {

    private static final String LEVEL = "  ";

    private static File rewardsFile() {
        return new File(Main.INSTANCE().getDataFolder() + "/Rewards.yml");
    }

    /**
     * Sets path (e.g. "Day 3.Extras.GUI Page") to value, written as given (quotes are the
     * caller's), creating missing sections. False on failure.
     */
    public static boolean set(String path, String value) {
        try {
            File file = rewardsFile();
            List<String> lines = read(file);
            if (addMissing(lines, path.split("\\."), ": " + value, new ArrayList<>())) return write(file, lines);
            return SafeYMLUpdate.update(file, path, value);
        } catch (Exception e) {
            Main.INSTANCE().debugger.debug("RewardYmlEditor could not set " + path + ": " + e, 1);
            return false;
        }
    }

    /**
     * Sets the list at path (e.g. "Day 3.RewardCommands"), one "- \"item\"" line per item; an
     * empty list is written as one "" item, as SafeYMLUpdate.updateList does. False on failure.
     */
    public static boolean setList(String path, List<String> list) {
        try {
            File file = rewardsFile();
            List<String> lines = read(file);
            // Items are written inside double quotes, so quotes and backslashes are escaped.
            List<String> items = new ArrayList<>();
            for (String item : list) items.add(item == null ? "" : item.replace("\\", "\\\\").replace("\"", "\\\""));
            if (items.isEmpty()) items.add("");
            if (addMissing(lines, path.split("\\."), ":", items)) return write(file, lines);
            return SafeYMLUpdate.updateList(file, path, items);
        } catch (Exception e) {
            Main.INSTANCE().debugger.debug("RewardYmlEditor could not set the list " + path + ": " + e, 1);
            return false;
        }
    }

    /**
     * Adds the first key of the path that the day lacks, with the sections below it and the last
     * key (followed by tail and the list items), at the end of its parent's block. False when the
     * path is there already; throws when the day is.
     */
    private static boolean addMissing(List<String> lines, String[] keys, String tail, List<String> items) {
        int parent = findDay(lines, keys[0]);
        if (parent < 0 || keys.length < 2) throw new IllegalArgumentException("Rewards.yml has no " + keys[0]);
        for (int k = 1; k < keys.length; k++) {
            int child = findChild(lines, parent, keys[k]);
            if (child < 0) {
                List<String> added = new ArrayList<>();
                String indent = childIndent(lines, parent);
                for (int m = k; m < keys.length - 1; m++) {
                    added.add(indent + keys[m] + ":");
                    indent += LEVEL;
                }
                added.add(indent + keys[keys.length - 1] + tail);
                for (String item : items) added.add(indent + LEVEL + "- \"" + item + "\"");
                lines.addAll(blockEnd(lines, parent), added);
                return true;
            }
            parent = child;
        }
        return false;
    }

    /**
     * Puts "Day N" (day given as "N" or "Day N") back to the block of the Rewards.yml shipped in
     * the jar, appending it when the file lacks the day, then reloads the cached files. False when
     * the shipped file has no such day or on failure.
     */
    public static boolean reset(String day) {
        if (day == null) return false;
        String name = day.trim().startsWith("Day ") ? day.trim() : "Day " + day.trim();
        File file = rewardsFile();
        try (InputStream in = Main.INSTANCE().getResource("Rewards.yml")) {
            if (in == null || !file.exists()) return false;
            List<String> shipped = Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n"));
            int start = findDay(shipped, name);
            if (start < 0) return false;
            List<String> block = new ArrayList<>(shipped.subList(start, blockEnd(shipped, start)));

            List<String> lines = read(file);
            int at = findDay(lines, name);
            if (at >= 0) {
                lines.subList(at, blockEnd(lines, at)).clear();
                lines.addAll(at, block);
            } else {
                lines.add("");
                lines.addAll(block);
            }
            write(file, lines);
            CustomYMLFiles.Reload();
            return true;
        } catch (Exception e) {
            Main.INSTANCE().debugger.debug("RewardYmlEditor could not reset " + name + ": " + e, 1);
            return false;
        }
    }

    private static int indentation(String line) {
        int spaces = 0;
        while (spaces < line.length() && line.charAt(spaces) == ' ') spaces++;
        return spaces;
    }

    // Blank lines and comments belong to no block.
    private static boolean isContent(String line) {
        String trimmed = line.trim();
        return !trimmed.isEmpty() && !trimmed.startsWith("#");
    }

    /**
     * The "Day N:" line, matched exactly as SafeYMLUpdate matches it; -1 when absent.
     */
    private static int findDay(List<String> lines, String day) {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).equals(day + ":")) return i;
        }
        return -1;
    }

    /**
     * Index after the last line of the block headed by line header: the following lines that are
     * more indented (list items may sit at the header's indentation). Trailing blank lines and
     * comments stay outside.
     */
    private static int blockEnd(List<String> lines, int header) {
        int headerIndent = indentation(lines.get(header));
        int end = header + 1;
        for (int i = header + 1; i < lines.size(); i++) {
            String line = lines.get(i);
            if (!isContent(line)) continue;
            int indent = indentation(line);
            if (indent < headerIndent || (indent == headerIndent && !line.trim().startsWith("-"))) break;
            end = i + 1;
        }
        return end;
    }

    // The indentation of the header's children, two spaces deeper when it has none yet.
    private static String childIndent(List<String> lines, int header) {
        int end = blockEnd(lines, header);
        for (int i = header + 1; i < end; i++) {
            if (isContent(lines.get(i))) return " ".repeat(indentation(lines.get(i)));
        }
        return " ".repeat(indentation(lines.get(header))) + LEVEL;
    }

    /**
     * The line of key directly under header; -1 when the header's block lacks it.
     */
    private static int findChild(List<String> lines, int header, String key) {
        int end = blockEnd(lines, header);
        int indent = childIndent(lines, header).length();
        for (int i = header + 1; i < end; i++) {
            String line = lines.get(i);
            if (!isContent(line) || indentation(line) != indent) continue;
            String trimmed = line.trim();
            if (trimmed.equals(key + ":") || trimmed.startsWith(key + ": ")) return i;
        }
        return -1;
    }

    private static List<String> read(File file) throws IOException {
        return new ArrayList<>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
    }

    private static boolean write(File file, List<String> lines) throws IOException {
        Files.write(file.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        return true;
    }
}
