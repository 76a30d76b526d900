// Stand-in for a Minecraft server's start class (not the real product).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;

/**
 * java [-Djdk.net.hosts.file=H -Djavax.net.ssl.trustStore=T] -jar standin-server.jar [--papi]
 *      [--update-version V [--update-dir D] [--update-port N] [--update-password P]] Plugin.jar
 *
 * Runs the server in the current directory, loads and enables the jar, then reads standard input:
 * each line is a console command, except these stand-in controls:
 *   tick N | join NAME | quit NAME | op NAME | deop NAME | as NAME COMMAND... | sneak NAME true|false
 *   setblock X Y Z MATERIAL | target NAME X Y Z | rightclick NAME X Y Z | break NAME X Y Z | click NAME SLOT
 *   stop (also at end of input): disables the plug-in and exits.
 * With --update-version, the update server stand-in answers on 127.0.0.1 (port 443 by default); its
 * key store, trust store and hosts file are made in D (default ./update-server) when missing.
 */
public final class Start {
    private Start() {}

    public static void main(String[] args) throws Exception {
        boolean papi = false;
        String updateVersion = null, password = "changeit";
        File updateDir = new File("update-server"), jar = null;
        int port = 443;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--papi": papi = true; break;
                case "--update-version": updateVersion = args[++i]; break;
                case "--update-dir": updateDir = new File(args[++i]); break;
                case "--update-port": port = Integer.parseInt(args[++i]); break;
                case "--update-password": password = args[++i]; break;
                default: jar = new File(args[i]);
            }
        }
        if (jar == null) {
            System.err.println("usage: java -jar standin-server.jar [--papi] [--update-version V [--update-dir D] [--update-port N]] Plugin.jar");
            System.exit(2);
        }
        UpdateServer update = null;
        if (updateVersion != null) {
            if (!new File(updateDir, "keystore.p12").isFile()) UpdateServer.makeStores(updateDir, password.toCharArray());
            update = new UpdateServer();
            update.start(updateVersion, new File(updateDir, "keystore.p12"), password.toCharArray(), port);
        }
        StandInServer server = StandInServer.start(new File(".").getAbsoluteFile());
        server.setEchoPlayerMessages(true);
        if (papi) server.addPlaceholderAPI();
        Plugin plugin = server.loadPlugin(jar);
        server.enablePlugin(plugin);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("stop")) break;
            int before = server.getDispatchedCommands().size();
            try {
                run(server, line);
            } catch (RuntimeException e) {
                server.getLogger().log(java.util.logging.Level.SEVERE, "Command failed: " + line, e);
            }
            List<String> d = server.getDispatchedCommands();
            for (int i = before; i < d.size(); i++) System.out.println("[dispatched] " + d.get(i));
        }
        server.shutdown();
        if (update != null) update.stop();
        System.exit(0);
    }

    private static void run(StandInServer server, String line) {
        String[] a = line.split(" ");
        World w = server.getWorld("world");
        switch (a[0]) {
            case "tick": server.tick(a.length > 1 ? Integer.parseInt(a[1]) : 1); return;
            case "join": server.addPlayer(a[1]); return;
            case "quit": server.removePlayer(player(server, a[1])); return;
            case "op": server.setOp(a[1], true); return;
            case "deop": server.setOp(a[1], false); return;
            case "sneak": player(server, a[1]).setSneaking(Boolean.parseBoolean(a[2])); return;
            case "as": player(server, a[1]).performCommand(line.split(" ", 3)[2]); return;
            case "setblock": w.getBlockAt(i(a[1]), i(a[2]), i(a[3])).setType(Material.valueOf(a[4].toUpperCase().replace("MINECRAFT:", ""))); return;
            case "target": player(server, a[1]).setTargetBlock(w.getBlockAt(i(a[2]), i(a[3]), i(a[4]))); return;
            case "rightclick": player(server, a[1]).rightClick(w.getBlockAt(i(a[2]), i(a[3]), i(a[4]))); return;
            case "break": player(server, a[1]).breakBlock(w.getBlockAt(i(a[2]), i(a[3]), i(a[4]))); return;
            case "click": player(server, a[1]).clickSlot(i(a[2])); return;
            default: server.dispatchCommand(server.getConsoleSender(), line.startsWith("/") ? line.substring(1) : line);
        }
    }

    private static int i(String s) { return Integer.parseInt(s); }

    private static StandInPlayer player(StandInServer server, String name) {
        StandInPlayer p = (StandInPlayer) server.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }
}
