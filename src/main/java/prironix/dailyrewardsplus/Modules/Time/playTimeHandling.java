package prironix.dailyrewardsplus.Modules.Time;

import org.bukkit.entity.Player;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.PlayerData.DataUser;

/**
 * Play time is kept in whole seconds (PlayTime / playTime); PlaytimeRequired is in minutes.
 */
public class playTimeHandling {

    // Adds the time since join (or the last settle) to the record; PlayerLeave then saves it.
    public static void playerLeft(Player player) {
        DataUser user = DataFactory.getPlayerData(player);
        user.settleSession(getTimeValues.getTime());
        Main.INSTANCE().debugger.debug("Play time of " + player.getName() + " now " + user.getPlayTime() + "s", 3);
    }
}
