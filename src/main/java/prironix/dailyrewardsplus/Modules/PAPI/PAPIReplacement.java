/*
 * Runs text through PlaceholderAPI only while the static enabled flag is true and otherwise hands
 * it back unchanged. The flag starts false, so both methods pass their input through untouched
 * until it is set.
 */
package prironix.dailyrewardsplus.Modules.PAPI;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public class PAPIReplacement {

    public static boolean enabled = false;

    public static String ReplacePlaceholders (Player player, String string) {

        if (enabled) {

            return PlaceholderAPI.setPlaceholders(player, string);

        } else {

            return string;

        }

    }

    public static List <String> ReplacePlaceholderList (Player player, List <String> list) {

        List <String> newList = new ArrayList<>();

        if (enabled) {

            // The enabled branch builds a new list and leaves the input list as it was.
            for (String string : list) newList.add(PlaceholderAPI.setPlaceholders(player, string));
            return newList;
        } else {
            // Returns the caller's own list instance, so any change to the result also changes the
            // input.
            return list;
        }

    }

}
