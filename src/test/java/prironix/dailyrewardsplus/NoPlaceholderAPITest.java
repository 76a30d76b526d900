/*
 * Starts a server without PlaceholderAPI and checks that the plug-in leaves its hook off and sends
 * placeholder text through unchanged. The permission message is used to carry the placeholders.
 */
package prironix.dailyrewardsplus;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import prironix.dailyrewardsplus.Modules.PAPI.PAPIReplacement;
import standin.StandInPlayer;

/** Placeholders without PlaceholderAPI (its own JVM): the plug-in does not hook it and texts pass unchanged. */
class NoPlaceholderAPITest extends ServerTest {

    @Test
    void textsPassUnchanged() throws Exception {
        startServer();
        assertFalse(PAPIReplacement.enabled);

        Path messages = new File(dataFolder, "Messages.yml").toPath();
        Files.writeString(messages, Files.readString(messages).replace("You do not have permission to do that!", "%test_x% %daily_total_rewards%"));
        console("daily reload");
        StandInPlayer p = join("Steve", false);
        // Taking away daily.claim makes /daily answer with the rewritten permission message.
        p.setPermission("daily.claim", false);
        p.performCommand("daily");
        assertEquals("[DailyRewards+] Oops... %test_x% %daily_total_rewards%", said(p));
    }
}
