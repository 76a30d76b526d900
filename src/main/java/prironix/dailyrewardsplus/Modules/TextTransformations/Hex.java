package prironix.dailyrewardsplus.Modules.TextTransformations;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Colour codes: "&a", "&l" ... and hex colours "&#RRGGBB" become the section-sign form that
 * clients and TextComponent.fromLegacyText read ("§a", "§x§r§r§g§g§b§b").
 */
public class Hex {

    private static final Pattern HEX_COLOUR = Pattern.compile("&#([0-9A-Fa-f]{6})");
    private static final Pattern ANY_CODE = Pattern.compile("(?i)[&§]#[0-9a-f]{6}|[&§][0-9a-fk-orx]");
    private static final String CODES = "0123456789abcdefklmnorx";

    /**
     * Null stays null. An "&" not followed by a known code is kept as it is.
     */
    public static String hexTranslate(String text) {
        if (text == null) return null;
        // Hex colours first, so their "&#" is not taken for a plain code.
        Matcher matcher = HEX_COLOUR.matcher(text);
        StringBuilder hexDone = new StringBuilder();
        while (matcher.find()) {
            StringBuilder replacement = new StringBuilder("§x");
            for (char c : matcher.group(1).toLowerCase().toCharArray()) replacement.append('§').append(c);
            matcher.appendReplacement(hexDone, Matcher.quoteReplacement(replacement.toString()));
        }
        matcher.appendTail(hexDone);

        char[] chars = hexDone.toString().toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == '&' && CODES.indexOf(Character.toLowerCase(chars[i + 1])) > -1) {
                chars[i] = '§';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /**
     * Strips both the "&" and the "§" forms, hex colours included (console output).
     */
    public static String removeColorCodes(String text) {
        if (text == null) return null;
        return ANY_CODE.matcher(text).replaceAll("");
    }
}
