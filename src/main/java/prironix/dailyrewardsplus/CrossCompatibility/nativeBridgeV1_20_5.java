/*
 * Maps a few enchantment, particle and entity-type constants whose names differ on 1.20.5 and
 * newer to the value for the running server. Each method asks the shared VersionDetector and looks
 * the constant up by its name string at call time. Because of this, the name that does not exist
 * on this server is never referenced directly.
 */
package prironix.dailyrewardsplus.CrossCompatibility;

import org.bukkit.Particle;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;

import prironix.dailyrewardsplus.Main;

public class nativeBridgeV1_20_5
{
	
	public static class cEnchantment {
		
		public static Enchantment getInfinity() {
			// getByName returns null rather than throwing when the chosen name is unknown.
			return Enchantment.getByName((Main.INSTANCE().versionDetector.is1_20_5p()?"INFINITY":"ARROW_INFINITE"));
		}

	}
	
	public static class cParticle {
		
		public static Particle getSmoke() {
			// Enum valueOf throws IllegalArgumentException if the chosen name is absent, unlike
			// the enchantment lookup above.
			return Particle.valueOf((Main.INSTANCE().versionDetector.is1_20_5p()?"SMOKE":"SMOKE_NORMAL"));
		}
		
	}
	
	public static class cEntityType {
		
		public static EntityType getItem() {
			return EntityType.valueOf((Main.INSTANCE().versionDetector.is1_20_5p()?"ITEM":"DROPPED_ITEM"));
		}
		
		public static EntityType getFireworkRocket() {
			return EntityType.valueOf((Main.INSTANCE().versionDetector.is1_20_5p()?"FIREWORK_ROCKET":"FIREWORK"));
		}

	}
	
}
