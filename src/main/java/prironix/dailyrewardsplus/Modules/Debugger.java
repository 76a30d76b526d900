package prironix.dailyrewardsplus.Modules;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.TextTransformations.Hex;
import prironix.dailyrewardsplus.Modules.Time.getTimeValues;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;

/**
 * Writes leveled debug lines to one temporary file under Data/DebugLogs/tmp; only one log can be
 * active at a time.
 */
public class Debugger {
    Logger logger = Bukkit.getLogger();
    boolean active = false;
    int level = 0;
    String tmpFileName;
    File debugFile;
    FileWriter debugWriter;

    // Constructor
    public Debugger(){ // On plugin reload looks to see if a debugger has been left running
        // Resumes a log left in tmp by an earlier run and deletes every other tmp file.
        File folder = new File(Main.INSTANCE().getDataFolder() + "/Data/DebugLogs/tmp");

        // Check if the tmp folder exists and that it actually is a folder
        if(folder.exists() && folder.isDirectory()){
            File[] files = folder.listFiles();

            // Make sure that it's not empty and does genuinely have files in it
            if(files != null && files.length != 0){
                // Initiate variables
                File latestFile = null;
                int removed = 0;
                long size = 0, timeInstantiated = 0;


                // Loop through all the files in the temporary folder and find the latest start time
                for (File file : files) {
                    // The first file is taken even when its name does not parse, and every file
                    // with a later parsable time replaces it.
                    if (latestFile == null){
                        latestFile = file;
                    }
                    try {
                        // For "[2]-5000-#.txt" the second dash-separated field is 5000; names
                        // that do not parse are skipped.
                        long current = Long.parseLong(file.getName().split("-")[1]);
                        if (current > timeInstantiated){
                            latestFile = file;
                            timeInstantiated = current;
                        }
                    } catch (Exception e) {

                    }
                } // END FOR EACH

                // Loop through all the temporary files and delete ones that are not the latest
                for (File file : files) {
                    if (file != latestFile){
                        try {
                            size += file.length();
                            Files.delete(file.toPath());
                            removed++;
                        } catch (IOException e) {

                        }
                    }
                } // END FOR EACH

                if (removed != 0) {
                    logger.info(ConfigDataPull.soutPrefix() + " Removed " + removed + " expired files [" + Math.round(size / 1024f) + "kb] from the tmp debug folder.");
                }

                // Measured before the try so the size can still be reported if the file is deleted
                // below.
                double lastFileSize = Math.round(latestFile.length() / 1024f);
                try {
                    // Now that files have been deleted, prepare the debugger state and allow continued use
                    this.active = true;
                    // "[2]-5000-#.txt" splits to "2"; a name without brackets throws and the file
                    // is deleted below.
                    this.level = Integer.parseInt(latestFile.getName().split("\\[")[1].split("]")[0]);
                    this.tmpFileName = latestFile.getName();
                    this.debugFile = latestFile;
                    // Append mode keeps the lines written before the restart.
                    this.debugWriter = new FileWriter(latestFile, true);
                    logger.info(ConfigDataPull.soutPrefix() + " Successfully loaded active debug log, this debugger will continue running normally at level " + this.level + ".\nPlease note: The size of this debug file is currently " + lastFileSize + "kb. If you wish to stop debugging, run the command '/daily debug stop' or '/daily debug save'");
                } catch (Exception whatTheHell) {
                    // Debugger has errored out, lets make sure it goes back to a "clean" setup
                    this.active = false;
                    try {
                        whatTheHell.printStackTrace();
                        Files.delete(latestFile.toPath());
                        logger.info(ConfigDataPull.soutPrefix() + " An error occurred whilst loading an old active debugger.\nThis debug file [" + lastFileSize +  "kb] was corrupted and thus removed from temporary storage");

                    } catch (IOException NotEvenSure) {

                    }
                }
            }
        }
    }

    // Starts a new debug log at the given recording level
    public String startLog(int level){

        // Stop the process and tell plugin manager debug is already running
        if (this.active) {
            return Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cA debugger is already active, please run &f/daily debug stop &cor &f/daily debug save &cbefore starting a new one!");
        }
        this.active = true;
        this.level = level;


        try { // Creates /plugins/DailyRewardsPlus/Data/DebugLogs/tmp/[level]-time-#.txt

            // The level in brackets and the start time after the first dash are read back by the
            // constructor and saveLog.
            this.tmpFileName = "/Data/DebugLogs/tmp/[" + level + "]-" + getTimeValues.getTime() + "-#.txt";
            this.debugFile = new File(Main.INSTANCE().getDataFolder() + this.tmpFileName); // Create .txt file in the logs
            // Parent folders must exist before createNewFile, which throws otherwise.
            new File(Main.INSTANCE().getDataFolder() + "/Data/DebugLogs/tmp").mkdirs(); //Create tmp folder if none exists. This will automatically create all missing others.

            // False if a file with this name exists, e.g. two starts within the same time value;
            // state is reset so later starts are not blocked.
            if(this.debugFile.createNewFile()) {
                this.debugWriter = new FileWriter(Main.INSTANCE().getDataFolder() + this.tmpFileName);
                logger.info(ConfigDataPull.soutPrefix() + " Instantiated debug logger; [."+this.tmpFileName+"]");
                return Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&aThe debugger is now running at recording level &f" + this.level + "/3&a.\nTo stop the debugger, please run &f/daily debug stop &aor &f/daily debug save");
            } else {
                this.active = false;
                this.level = 0;
                return Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cYour server is likely running behind, or you are attempting to instantiate debuggers too quickly, please try again later.");
            }

        } catch (IOException e) {
            e.printStackTrace();
            this.active = false;
            this.level = 0;
            return Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cAn error occurred while initiating the debugger, please try again later or contact the plugin developer! &f&o[IOException]");
        }
    } // END startLog

    public String stopLog() {
        // Stop the process and tell player debug is not running
        if(!this.active) {
            return Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cThe debugger is not currently running, use the command &f/daily debug start [level] &c to start one!");
        }

        try {
            // Read before the file is deleted; the writer is closed first so the file is no longer
            // held open.
            double fileSize = Math.round(this.debugFile.length() / 1024f);
            safeShutdown();
            this.active = false;
            this.level = 0;

            // If this throws, the debugger is already marked inactive and the file stays in tmp.
            Files.delete(this.debugFile.toPath());

            this.tmpFileName = null;


            return Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&aThe debugger stopped recording and deleted all active data &f[" + fileSize + "kb]&a!");
        } catch (IOException e) {
            return Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cThe debugger failed to stop, please try again later or forcefully remove the file.");
        }
    } // END stopLog

    public String saveLog(Player player) {
        String report = "CONSOLE";
        // Stop the process and tell player debug is not running
        if(!this.active) {
            return Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cThe debugger is not currently running, use the command &f/daily debug start [level] &c to start one!");
        }

        if (player != null) {
            report = player.getName();
        }
        // Written before shutdown so the closing line ends up in the saved file; level 0 passes
        // any non-negative recording level.
        debug("Debugger Disabled by " + report, 0);

        safeShutdown();
        this.active = false;
        // Rounded up here, e.g. 1100 bytes gives 2.0kb, where stopLog rounds to nearest.
        double fileSize = Math.ceil(this.debugFile.length() / 1024f);

        // The saved name keeps level and start time and replaces "#" with the stop time, e.g.
        // "[2]-5000-#.txt" becomes "[2]-5000-6000.txt".
        String finalFileName = "[" + this.level + "]-" +  Long.parseLong(this.debugFile.getName().split("-")[1]) + "-" + getTimeValues.getTime() + ".txt";

        try {


            // An existing saved log with the same name is overwritten.
            Files.move(debugFile.toPath(), Paths.get(Main.INSTANCE().getDataFolder() + "/Data/DebugLogs/"+finalFileName), StandardCopyOption.REPLACE_EXISTING);
            logger.info(ConfigDataPull.soutPrefix() + " The debugger stopped recording and saved all debug data [" + fileSize + "kb]!"+"\n-> ./plugins/DailyRewardsPlus/Data/DebugLogs/"+finalFileName);

        } catch (IOException e) {
            logger.info(ConfigDataPull.soutPrefix() + " Oops... The debugger failed to save the temporary file, try again later or forcefully stop the debug.");

            return Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&c&oOops... &cThe debugger failed to save the temporary file, try again later or forcefully stop the debug.");
        }

        // Only reached after a successful move; leftover tmp files are cleared so the next load
        // has nothing to resume.
        File tmpFolder = new File(Main.INSTANCE().getDataFolder() + "/Data/DebugLogs/tmp");
        File[] files = tmpFolder.listFiles();

        if(files != null) {
            for(File file : files){
                file.delete();
            }
        }


        return Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&aThe debugger stopped recording and saved all debug data &f[" + fileSize + "kb]&a!");
    } // End SaveLog

    /**
     * Writes a line only when active and the message level is at most the recording level; returns
     * whether it was written.
     */
    public boolean debug(String message, int level) {
        // If we're not running a debug log or if the message level is too high then return.
        if(!this.active || level > this.level) {
            return false;
        }

        //Write to the file
        try {
            this.debugWriter.write(getTimeValues.getTimeString() + " [" + level + "]: " + message + "\n");
            // Flushed per line so a file resumed after an unclean stop holds every entry.
            this.debugWriter.flush();

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Closes the writer only; callers reset active themselves.
     */
    public void safeShutdown(){
        if(!this.active) {
            return;
        }
        try {
            this.debugWriter.close();
        } catch (IOException e) {
            logger.info(ConfigDataPull.soutPrefix() + " An error occurred whilst safely closing the debug writer. Some debug data may be corrupted.");
        }
    }
}
