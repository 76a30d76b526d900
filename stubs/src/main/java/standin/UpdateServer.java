// Stand-in for the plug-in site's update API (not the real product): an HTTPS server on this machine answering GET /legacy/update.php?resource=93375 with a given version.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Serves a fixed version string over HTTPS on the loopback address: GET requests to
 * /legacy/update.php whose query contains resource=93375 get it with status 200, any other request
 * gets "Invalid resource" with 404, and every request is counted. makeStores should run first: it
 * uses the JDK keytool to create a self-signed key for HOST, a trust store holding that
 * certificate and a hosts file mapping HOST to 127.0.0.1. A JVM started with those two files then
 * reaches this server under that name.
 */
public final class UpdateServer {
    public static final String HOST = "api.spigotmc.org";
    public static final String RESOURCE = "93375";

    /** The files makeStores writes. */
    public record Stores(File keyStore, File trustStore, File hostsFile) {}

    private HttpsServer server;
    private volatile String version;
    private final AtomicInteger requests = new AtomicInteger();

    /** Serves the version (one line of text) on 127.0.0.1:port with the key in keyStore (PKCS12 or JKS). */
    public synchronized void start(String version, File keyStore, char[] password, int port) throws IOException, GeneralSecurityException {
        if (server != null) throw new IllegalStateException("Already running");
        this.version = version;
        KeyStore ks = KeyStore.getInstance(keyStore, password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/legacy/update.php", exchange -> {
            requests.incrementAndGet();
            String query = exchange.getRequestURI().getRawQuery();
            boolean ok = "GET".equals(exchange.getRequestMethod()) && query != null && List.of(query.split("&")).contains("resource=" + RESOURCE);
            byte[] body = (ok ? this.version : "Invalid resource").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(ok ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public int getRequestCount() { return requests.get(); }

    /**
     * Writes dir/keystore.p12 (key and certificate for api.spigotmc.org), dir/truststore.jks (that
     * certificate) and dir/hosts (api.spigotmc.org and localhost at 127.0.0.1) with the JDK's keytool.
     * The checking JVM runs with -Djdk.net.hosts.file=dir/hosts -Djavax.net.ssl.trustStore=dir/truststore.jks.
     */
    public static Stores makeStores(File dir, char[] password) throws IOException, InterruptedException {
        dir.mkdirs();
        File ks = new File(dir, "keystore.p12"), ts = new File(dir, "truststore.jks"), crt = new File(dir, "server.crt"), hosts = new File(dir, "hosts");
        for (File f : new File[] {ks, ts, crt}) Files.deleteIfExists(f.toPath());
        String pass = new String(password);
        keytool("-genkeypair", "-alias", "update", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-keystore", ks.getPath(), "-storetype", "PKCS12",
                "-storepass", pass, "-keypass", pass);
        keytool("-exportcert", "-rfc", "-alias", "update", "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", pass, "-file", crt.getPath());
        keytool("-importcert", "-noprompt", "-alias", "update", "-file", crt.getPath(), "-keystore", ts.getPath(), "-storetype", "JKS", "-storepass", pass);
        Files.writeString(hosts.toPath(), "127.0.0.1 " + HOST + "\n127.0.0.1 localhost\n");
        return new Stores(ks, ts, hosts);
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath());
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out;
        try (InputStream in = p.getInputStream()) { out = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + out);
    }
}
