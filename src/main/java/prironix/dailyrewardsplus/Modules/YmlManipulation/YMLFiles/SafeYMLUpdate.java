/*
 * Edits YAML files as plain text, so comments and layout from the bundled file survive instead of
 * being rewritten by Bukkit's serializer. Each public method first reads the file into the shared
 * static copy with takeCopy. The parsing and writing helpers then work on that copy and rewrite
 * the whole file from it, so after every write the copy must be refreshed before the next edit.
 * update follows a dotted path through headers indented two spaces per level and replaces one
 * "key: value" line. updateList deletes a list's item lines and inserts new quoted entries one at
 * a time.
 */
package prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;

/**
 * A class used to edit lines in YML files safely. Aimed for working with outputting updated strings.
 * This is aimed for replacing any bukkit based yml writing with customly formatted str output making it
 * so that the default comments aren't lost within the create a generation of file from the resource,
 * however, if the file is modifed enough, we may not be able to preserve comments.
 */
public class SafeYMLUpdate {
    /**
     * Holds the text of the file last read by takeCopy. Every search and write helper reads it, so
     * each one acts on whichever file was read last.
     */
    private static String copy;

    /**
     * A "\n" is appended after every line, so the text ends with a newline that split("\n") later
     * drops. If the file is missing, "" is returned and copy keeps its previous text.
     */
    private static String takeCopy(File f) {
        String str = "";
        try {
            Scanner scanner = new Scanner(f, "UTF-8");
            StringBuilder stringBuilder = new StringBuilder();
            while (scanner.hasNextLine()) {
                String thisLine = scanner.nextLine();
                stringBuilder.append(thisLine).append("\n");
            }
            scanner.close();
            str = stringBuilder.toString();
            copy = str;
        } catch (FileNotFoundException e) {
            Main.INSTANCE().debugger.debug("A large error occurred whilst safely copying YML file for update, error",1);
        }
        return str;
    }

    private static String getCopy() {
        return copy;
    }

    /**
     * Example: ["", "", "a:", "b"], index 2, separator " " gives "a: b". No separator follows the
     * last element.
     */
    private static String joinArrayAtAndAfterIndex(String[] arrayToJoin, int index, String seperatorChars) {
        String tr = "";
        for (int i = 0; i < arrayToJoin.length; i++) {
            if (i >= index) {
                tr += arrayToJoin[i];
                if (i != arrayToJoin.length-1) {
                    tr += seperatorChars;
                }
            }
        }
        return tr;
    }

    /**
     * This asks the cached configuration, not the file on disk, so it reflects the state at the
     * last CustomYMLFiles.Reload.
     */
    private static boolean checkIsList(String file, String key) {
        return CustomYMLFiles.getCustomConfigFile(file).isList(key);
    }

    /**
     * Returns the 1-based number of the first line that matches exactly, indentation included, or
     * -1 when none does.
     */
    private static int getLineNumFromString(String str) {
        String[] lines = getCopy().split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (str.equals(lines[i])) {
                return i+1;
            }
        }
        return -1;
    }
    /**
     * The copy is refreshed here. The target must equal a line with its leading spaces removed,
     * and trailing spaces dropped by the split do not count.
     */
    public static boolean hasLineRegardlessIndentation(File f, String line) {
        String[] lines = takeCopy(f).split("\n");
        for (String s : lines) {
            String[] withoutIndent = getWithoutIndentation(s);
            if (withoutIndent[0] != null) {
                if (withoutIndent[0].equals(line)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Returns {key, value, indentation as a string}, which is {null, null, "0"} for blank lines,
     * comments, list items and header lines that fit neither special case below.
     */
    private static String[] getValues(String line) {
        String[] lines = getCopy().split("\n");
        String[] withoutWhiteSpace = getWithoutIndentation(line);
        String[] tor = new String[3];
        tor[0] = null;
        tor[1] = null;
        tor[2] = "0";

        if (withoutWhiteSpace[0] == null || withoutWhiteSpace[0].equals("")) {
            return tor;
        }

        // A line without ": " (e.g. the continuation of a multi-line value) has no key.
        if (withoutWhiteSpace[0].charAt(0) != '-' && withoutWhiteSpace[0].charAt(0) != '#' && withoutWhiteSpace[0].charAt(withoutWhiteSpace[0].length()-1) != ':' && withoutWhiteSpace[0].contains(": ")) {
            // Example: "  Name: Foo" gives {"Name", "Foo", "2"}. Only the text between the first
            // and second ": " becomes the value.
            tor[0] = withoutWhiteSpace[0].split(": ")[0];
            tor[1] = withoutWhiteSpace[0].split(": ")[1];
            tor[2] = withoutWhiteSpace[1];

        }

        if (withoutWhiteSpace[0].charAt(withoutWhiteSpace[0].length()-1) == ':') {
            // The header is located by its first identical line in the copy, so a repeated header
            // line always looks ahead from its first occurrence.
            int currentLine = getLineNumFromString(line);
            // currentLine is 1-based, so it is the index of the following line; the last line
            // has none.
            String nextLine = currentLine < lines.length ? lines[currentLine] : "";

            // This marks an unindented "RewardIcon:" header. If a list follows, the check below
            // overrides it.
            if ("RewardIcon:".equals(getWithoutIndentation(line)[0])) {
                tor[0] = "RewardIcon";
                tor[1] = "[RewardIcon]";
                tor[2] = Integer.toString(getIndentation(line));

            }
            if (!nextLine.equals("") && !nextLine.equals(" ") && nextLine != null) {
                // Any header followed by a "-" item is reported under the key "RewardCommands",
                // whatever its own name.
                if (getWithoutIndentation(nextLine)[0] != null && getWithoutIndentation(nextLine)[0].charAt(0) == '-') {
                    tor[0] = "RewardCommands";
                    tor[1] = "[LIST]";
                    tor[2] = Integer.toString(getIndentation(line));
                }
            }
        }

        return tor;
    }

    /**
     * Returns {text without leading spaces, count of leading spaces}, or {null, "0"} when nothing
     * is left. Example: "    Day 1:" splits into four empty tokens then "Day" and "1:", giving
     * {"Day 1:", "4"}. Only spaces count, and inner double spaces survive the rejoin.
     */
    private static String[] getWithoutIndentation(String str) {
        String[] tor = new String[2];
        tor[0] = null;
        tor[1] = "0";
        if (str.equals("") || str.equals(" ")) {
            return tor;
        }
        String[] words = str.split(" ");
        for (String s : words) {
            if (s.equals("")) {
                tor[1] = Integer.toString(Integer.parseInt(tor[1])+1);
            } else {
                break;
            }
        }
        tor[0] = joinArrayAtAndAfterIndex(words, Integer.parseInt(tor[1]), " ");
        if (tor[0].equals("")) {
            return new String[]{null, "0"};
        }
        return tor;
    }

    /**
     * The number is 1-based, so as a 0-based index it points at the line after the match. 0 means
     * not found and makes the caller scan from the top.
     */
    private static int getLineNum(String str) {
        String[] lines = getCopy().split("\n");

        for (int i = 0; i < lines.length; i++) {
            if (lines[i].equals(str)) {
                return i+1;
            }
        }
        return 0;
    }

    /**
     * Searches from the 0-based index startingPoint and returns the 1-based match, which is the
     * index just past it. When there is no match, startingPoint comes back unchanged, so the path
     * walk stays where it was.
     */
    private static int getLineNumFromStartPoint(String str,int startingPoint) {
        String[] lines = getCopy().split("\n");

        for (int i = startingPoint; i < lines.length; i++) {
            if (lines[i].equals(str)) {
                return i+1;
            }
        }
        return startingPoint;
    }

    /**
     * startLine is 1-based. Opening the stream truncates the file, which is then rebuilt entirely
     * from the copy with only that line swapped.
     */
    private static boolean updateLine(File f, int startLine, String newValue) {
        String[] lines = getCopy().split("\n");
        try (OutputStreamWriter writer = new OutputStreamWriter(Files.newOutputStream(f.toPath()), StandardCharsets.UTF_8)) {
            for (int i = 0; i < lines.length; i++) {
                if ((i+1) == startLine) {
                    writer.write(newValue + "\n");
                } else {
                    writer.write(lines[i] + "\n");
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Main.INSTANCE().debugger.debug("A large error occurred whilst safely updating lines, error",1);
        }

        return false;
    }

    /**
     * atLine is a 0-based position between 0 and the line count, and later lines shift down by
     * one. Example: copy "a\nb\n" with atLine 1 and "x" writes a, x, b.
     */
    private static boolean insertLine(File f, int atLine, String newValue) {
        String copyYML = getCopy();
        if (copyYML != null) {
            String[] lines = copyYML.split("\n");
            boolean newEntry = false;

            try (OutputStreamWriter writer = new OutputStreamWriter(Files.newOutputStream(f.toPath()), StandardCharsets.UTF_8)) {
                for (int i = 0; i < lines.length+1; i++) {
                    if (i == atLine) {
                        writer.write(newValue + "\n");
                        newEntry = true;
                    } else {
                        writer.write(lines[i-(newEntry ? 1:0)] + "\n");
                    }
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                Main.INSTANCE().debugger.debug("A large error occurred whilst safely inserting lines, error",1);
            }
        }

        return false;
    }

    /**
     * Two spaces per depth, so depth 2 gives four spaces.
     */
    private static String getIndentsPerNode(int deepness) {
        String str = "";
        for (int i = 0; i < deepness; i++) {
            str += "  ";
        }
        return str;
    }

    /**
     * Each path segment before the last must appear as a header line indented two spaces per
     * depth. The key's original indentation is kept, and value is written verbatim, so the caller
     * supplies any quotes. The method returns false if the key is never found.
     */
    public static boolean update(File f,String setting, String value) {
        String[] lines = takeCopy(f).split("\n");
        String[] settingAsList = setting.split("\\.");

        int startingPoint = 0;
        // Example: "A.B.C" finds "A:" from the top, then "  B:" after it, and the leaf search
        // starts on the line after "  B:".
        for (int i = 0; i < settingAsList.length-1; i++) {
            startingPoint = getLineNumFromStartPoint(getIndentsPerNode(i)+settingAsList[i]+":",startingPoint);
        }

        for (int i = startingPoint; i < lines.length; i++) {
            String[] splitData = getValues(lines[i]);
            if (splitData[0] != null && splitData[1] != null) {
                if (splitData[0].equals(settingAsList[settingAsList.length-1])) {
                    StringBuilder finalString = new StringBuilder();
                    for (int j = 0; j < Integer.parseInt(splitData[2]); j++) {
                        finalString.append(" ");
                    }
                    finalString.append(settingAsList[settingAsList.length - 1]).append(": ").append(value);
                    // i is 0-based and updateLine counts from 1.
                    return updateLine(f, i + 1, finalString.toString());
                }
            }

        }
        return false;
    }

    private static boolean isDelLine(int line, List<Integer> delCheck) {
        for (Integer i : delCheck) {
            if (line == i) {
                return true;
            }
        }
        return false;
    }
    /**
     * linesToDelete holds 0-based indices into the copy.
     */
    private static boolean deleteLines(File f, List<Integer> linesToDelete) {
        String[] lines = getCopy().split("\n");
        try (OutputStreamWriter writer = new OutputStreamWriter(Files.newOutputStream(f.toPath()), StandardCharsets.UTF_8)) {
            for (int i = 0; i < lines.length; i++) {
                if (!isDelLine(i, linesToDelete)) {
                    writer.write(lines[i] + "\n");
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Main.INSTANCE().debugger.debug("A large error occurred whilst safely deleting lines, error",1);
        }

        return false;
    }

    private static int getIndentation(String str) {
        int spaces = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == ' ') {
                spaces++;
            } else {
                break;
            }
        }

        return spaces;
    }

    /**
     * Counts every character before the first "-", not only spaces, and returns 4 when the line
     * has no "-".
     */
    private static int getListIndentation(String str) {
        int spaces = 0;
        if (!str.contains("-")) return 4;

        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != '-') {
                spaces++;
            } else {
                break;
            }
        }

        return spaces;
    }

    /**
     * Only an unindented first segment is located. The list check always uses Rewards.yml with the
     * path built from the first segment and the matched key.
     */
    public static boolean updateList(File f, String setting, List<String> newData) {
        String[] lines = takeCopy(f).split("\n");
        String[] settingAsList = setting.split("\\.");
        int lineNumStart = getLineNum(settingAsList[0]+":");

        for (int i = lineNumStart; i < lines.length; i++) {
            String[] splitData = getValues(lines[i]);
            if (splitData[0] != null && splitData[1] != null) {
                if (splitData[0].equals(settingAsList[settingAsList.length-1]) && checkIsList("Rewards.yml", settingAsList[0] + "." + splitData[0])) {
                    // The item count comes from the cached Rewards.yml. It matches the file only
                    // if that cache was reloaded after the list last changed, and each item is
                    // expected to take one line directly under the header.
                    int listSize = CustomYMLFiles.getCustomConfigFile("Rewards.yml").getList(settingAsList[0] + "." + splitData[0]).size();
                    List<Integer> linesToDelete = new ArrayList<>();
                    // Example: a "  RewardCommands:" header at index 1 with items "    - \"a\""
                    // and "    - \"b\"" gives listSize 2, so indices 2 and 3 are deleted and the
                    // new items use 4 spaces.
                    int listIndentation = getListIndentation(lines[i+1]);
                    String indentation = "";

                    for (int j = 0; j < listSize; j++) {
                        linesToDelete.add((i + 1) + j);
                    }

                    deleteLines(f,linesToDelete);
                    // The copy is refreshed after each write, because insertLine rebuilds the file
                    // from the copy and would otherwise undo the previous change.
                    takeCopy(f);
                    for (int j = 0; j < listIndentation; j++) {
                        indentation += " ";
                    }

                    // This adds to the caller's list, so it must be mutable. An empty list becomes
                    // a single "" item.
                    if (newData.size() == 0) {newData.add("");}

                    for (int j = 0; j < newData.size(); j++) {
                        String newEntry = newData.get(j);
                        // Entries go in at i+1 onward in order and are wrapped in double quotes
                        // without escaping their contents.
                        insertLine(f,i+j+1, indentation + "- \"" + newEntry + "\"");
                        takeCopy(f);
                    }

                    return true;
                }
            }

        }
        return false;
    }

}
