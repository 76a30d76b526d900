package prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Rewards;

import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;

public class ErrorChecking {

    /**
     * True for "Day N" (N a whole number) when the cached Rewards.yml holds that section.
     */
    public static boolean checkIsDay(String day) {
        if (day == null || !day.matches("Day \\d+")) return false;
        return CustomYMLFiles.getCustomConfigFile("Rewards.yml").getConfigurationSection(day) != null;
    }

    /**
     * True when the text parses as an int (sign allowed, no spaces).
     */
    public static boolean isInteger(String text) {
        if (text == null) return false;
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
