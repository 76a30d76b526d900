package prironix.dailyrewardsplus.Modules;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;

import prironix.dailyrewardsplus.Main;

public class Animations {
    // Opens or closes the chest at the given block
    public static boolean ChestAnimation(Block block, boolean animation){

        // Throws ClassCastException if the block is not a chest.
        Chest chest = (Chest) block.getState();
        Main.INSTANCE().debugger.debug("Set chest-block open state to: "+animation, 3);
        if(animation) {
           chest.open();
        } else {
            chest.close();
        }

        // Always false, whether the chest was opened or closed.
        return false;
    } // END ChestAnimation
} // END Animations
