// Stand-in for Bukkit's CommandSender (not the real product).
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);
    String getName();
    Server getServer();
    boolean hasPermission(String node);
    boolean isOp();
}
