// Stand-in for a Minecraft server's offline player record (not the real product).
package standin;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

final class StandInOfflinePlayer implements OfflinePlayer {
    private final StandInServer server;
    private final UUID id;
    private final String name;

    StandInOfflinePlayer(StandInServer server, UUID id, String name) {
        this.server = server;
        this.id = id;
        this.name = name;
    }

    /** Null when the server never saw this player. */
    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return id; }
    @Override public boolean isOnline() { return server.getPlayer(id) != null; }
    @Override public Player getPlayer() { return server.getPlayer(id); }
    @Override public boolean equals(Object o) { return o instanceof OfflinePlayer p && !(o instanceof Player) && id.equals(p.getUniqueId()); }
    @Override public int hashCode() { return id.hashCode(); }
    @Override public String toString() { return "StandInOfflinePlayer{name=" + name + ",uuid=" + id + "}"; }
}
