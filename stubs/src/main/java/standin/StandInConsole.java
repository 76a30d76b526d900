// Stand-in for a Minecraft server's console sender (not the real product): its messages go to the server logger.
package standin;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

final class StandInConsole implements ConsoleCommandSender {
    private final StandInServer server;

    StandInConsole(StandInServer server) { this.server = server; }

    @Override public void sendMessage(String message) { if (message != null) server.getLogger().info(message); }
    @Override public String getName() { return "CONSOLE"; }
    @Override public Server getServer() { return server; }
    @Override public boolean hasPermission(String node) { return true; }
    @Override public boolean isOp() { return true; }
}
