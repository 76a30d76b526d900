/*
 * Reads the Minecraft version once from the server's version string and exposes whether it is
 * 1.20.5 or newer.
 */
package prironix.dailyrewardsplus.CrossCompatibility;

import org.bukkit.Bukkit;

public class VersionDetector
{
	private boolean is1_20_5p;
	public int vCode;

	public VersionDetector()
	{
		try {
			String version = Bukkit.getServer().getVersion().split("MC: ")[1].split("\\)")[0];
			// Padding a two-part version keeps the digit count comparable: "1.21" becomes "1.21.0"
			// and then 1210, while "1.20.4" gives 1204.
			if (version.split("\\.").length == 2) {
				version += ".0";
			}
			this.vCode = Integer.parseInt(String.join("", version.split("\\.")));
			this.is1_20_5p = vCode>=1205;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			this.is1_20_5p = false;
		}
	}

	public boolean is1_20_5p() {
		return is1_20_5p;
	}


}
