// Stand-in for Bukkit's Player (not the real product).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.command.CommandSender;

import net.md_5.bungee.api.chat.BaseComponent;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
    @Override
    String getName();
    boolean isSneaking();
    void setSneaking(boolean sneaking);
    void playSound(Location location, Sound sound, float volume, float pitch);
    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch);
    void stopSound(Sound sound);
    /** Runs a command line (without the slash) as this player. */
    boolean performCommand(String command);
    Spigot spigot();

    /** Chat-component messaging. */
    abstract class Spigot {
        public void sendMessage(BaseComponent component) { sendMessage(new BaseComponent[] {component}); }
        public abstract void sendMessage(BaseComponent... components);
    }
}
