/*
 * Guards plugin-marked reward chests against being broken. A break is first checked against the
 * shared list of protected locations. After that, only chests and trapped chests tagged with
 * dailyrewardchest = 1 in their persistent data are handled. Permitted players who sneak always
 * remove the chest and its nearby display entities. Permitted players who do not sneak remove it
 * only when its inUse flag is 0; otherwise the break is cancelled and the opening animation is
 * restored.
 */
package prironix.dailyrewardsplus.Listeners;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.TileState;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

import prironix.dailyrewardsplus.CrossCompatibility.nativeBridgeV1_20_5;
import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.Animations;
import prironix.dailyrewardsplus.Modules.PAPI.PAPIReplacement;
import prironix.dailyrewardsplus.Modules.TextTransformations.Hex;
import prironix.dailyrewardsplus.Modules.TextTransformations.PlaceholderReplacement;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;

public class BreakDailyChest implements Listener
{

	/**
	 * Block locations where breaking is refused unless the player qualifies below, matched through
	 * Location.equals by contains; the list is static and shared.
	 */
	public static List<Location> nonBreakable = new ArrayList<>();

	@EventHandler
	public void BreakChest(BlockBreakEvent e) {
		Player p = e.getPlayer();
		Block b = e.getBlock();
		//////// The chest is marked as non-breakable
		if (nonBreakable.contains(b.getLocation())) {
			// && binds tighter than ||, so this cancels whenever the player is not sneaking, and
			// also when a sneaking player lacks op, daily.admin and daily.*; for example, a
			// non-sneaking admin is still blocked.
			if (!p.isOp() && !p.hasPermission("daily.admin") && !p.hasPermission("daily.*") || !p.isSneaking()) {
				e.setCancelled(true);
				return;
			} else {
				nonBreakable.remove(b.getLocation());
				// A forced break goes on to the plugin-chest checks below.
				Main.INSTANCE().debugger.debug(p.getName() + " forcefully removed a DRP defined nonBreakable due to permissions and sneaking", 1);
			}
		}
		//////// Not CHEST or TRAPPED CHEST, then exit!
		if (b.getType() != Material.CHEST && b.getType() != Material.TRAPPED_CHEST) return;
		//////// Get Data Container
		PersistentDataContainer container = ((TileState) b.getState()).getPersistentDataContainer();
		//////// The Daily Reward Container Does Not Have A Key, Exit!
		if (!container.has(new NamespacedKey(Main.INSTANCE(), "dailyrewardchest"), PersistentDataType.INTEGER)) {
			// Chests without the plugin's key are ordinary chests and break normally.
			return;
		}
		//////// Daily Reward Container Value Is Not 1, Exit!
		if (container.get(new NamespacedKey(Main.INSTANCE(), "dailyrewardchest"), PersistentDataType.INTEGER) != 1) {
			// A key value other than 1 also leaves the break alone.
			return;
		}
		//////// Get Messages
		FileConfiguration custMsgs = CustomYMLFiles.getCustomConfigFile("Messages.yml");
		//////// If not OP or No "daily.admin" or "daily.chest.remove" or "daily.chest.*" or "daily.*" cancel
		if (!p.hasPermission("daily.chest.remove") && !p.hasPermission("daily.chest.*")) {
			// Reached only without daily.chest.remove and daily.chest.*. Having daily.*,
			// daily.admin or op still lets the break through; otherwise the NoPermission message
			// is sent with placeholders filled and the break is cancelled.
			if (!p.hasPermission("daily.*") && !p.hasPermission("daily.admin") && !p.isOp()) {
				p.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+ PAPIReplacement.ReplacePlaceholders(p, PlaceholderReplacement.replace(Objects.requireNonNull(custMsgs.getString("NoPermission")), p))));
				e.setCancelled(true);
				return;
			}
		}
		// Stops the broken chest from dropping items; the only later path that cancels is the
		// in-use case without sneaking.
		e.setDropItems(false);
		//////// If someone was breaking it who WAS sneaking
		if (p.isSneaking()) {
			//////// Treat it as broken WITHOUT cancelling/animating
			Main.INSTANCE().debugger.debug(p.getName() + " is sneaking whilst breaking a DRP chest. This chest should be considered broken",1);
			// inUse 0 means idle; the value comes from the container read before the break.
			if (container.get(new NamespacedKey(Main.INSTANCE(), "inUse"), PersistentDataType.INTEGER) == 0) {
				//////// Despawn Armour Stand
				for(Entity entity : b.getWorld().getNearbyEntities(b.getLocation(), 1, 1.5, 1)) {
					// Any armor stand within 1 block horizontally and 1.5 vertically of the
					// block's location is removed, not only ones the plugin spawned.
					if (entity.getType() == EntityType.ARMOR_STAND) {
						entity.remove();
					}
				}
				p.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&aYou have removed the DailyReward+ Chest at X:"+b.getLocation().getX()+", Y:"+b.getLocation().getY()+", Z:"+b.getLocation().getZ()+", In world: "+b.getWorld().getName()));
			} else {
				//////// In use: also despawn the displayed reward items
				for(Entity entity : b.getWorld().getNearbyEntities(b.getLocation(), 1, 1.75, 1)) {
					// While the chest is in use, the taller 1.75 box also reaches the displayed
					// reward items. Only items tagged noPickupDRP are removed, so other drops
					// nearby stay.
					if (entity.getType() == EntityType.ARMOR_STAND) {
						entity.remove();
					} else if (entity.getType() == nativeBridgeV1_20_5.cEntityType.getItem() && entity.getPersistentDataContainer().has(new NamespacedKey(Main.INSTANCE(), "noPickupDRP"), PersistentDataType.INTEGER)) {
						entity.remove();
					}
				}
				p.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&aYou have removed the DailyReward+ Chest at X:"+b.getLocation().getX()+", Y:"+b.getLocation().getY()+", Z:"+b.getLocation().getZ()+", In world: "+b.getWorld().getName()));
			}
			// Returning without cancelling lets a sneaking break finish even while the chest is in
			// use.
			return;
		}
		Main.INSTANCE().debugger.debug(p.getName() + " attempted to break a daily reward chest", 3);
		// Without sneaking, the chest breaks only when idle.
		if (container.get(new NamespacedKey(Main.INSTANCE(), "inUse"), PersistentDataType.INTEGER) == 0) {
			Main.INSTANCE().debugger.debug(p.getName()+ " just broke a daily reward chest'", 2);
			//////// Despawn Armour Stand
			Collection<Entity> nearbyEntities = b.getWorld().getNearbyEntities(b.getLocation(), 1, 1.5, 1);
			// Counts removed armor stands for the debug line only.
			int i=0;
			for(Entity entity : nearbyEntities) {
				if (entity.getType() == EntityType.ARMOR_STAND) {
					entity.remove();
					i++;
				}
			}
			Main.INSTANCE().debugger.debug("Despawned "+i+"x armor stands near the DRP chest",2);
			p.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&aYou have removed the DailyReward+ Chest at X:"+b.getLocation().getX()+", Y:"+b.getLocation().getY()+", Z:"+b.getLocation().getZ()+", In world: "+b.getWorld().getName()));
			return;
		} else {
			Main.INSTANCE().debugger.debug(p.getName()+" attempted to break a daily reward chest, it was in use.", 2);
			// Cancelling keeps the block, and with it the inUse flag the delayed task below
			// rereads.
			e.setCancelled(true);
			p.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix()+"&c&oOops... &cThis daily rewards chest is in use, please wait a few seconds before breaking it | If this is a bug and you need to remove it, break the container while crouching; We don't recommend doing this unless you are experiencing a bug as it could throw some errors into the console!"));
			// Closes the chest visually. After 5 ticks (0.25 s at 20 TPS), the open animation is
			// replayed only if the chest is still in use, read from a fresh state.
			Animations.ChestAnimation(b, false);
			Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(),()->{
				if (((TileState) b.getState()).getPersistentDataContainer().get(new NamespacedKey(Main.INSTANCE(), "inUse"), PersistentDataType.INTEGER) == 1) {
					Animations.ChestAnimation(b, true);
					Main.INSTANCE().debugger.debug("Re-parsed chest animation due to chest attempted break", 3);
				}
			},5);
		}
	}

}
