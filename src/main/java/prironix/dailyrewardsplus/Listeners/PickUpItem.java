/*
 * Stops players from picking up item entities tagged noPickupDRP, such as the rewards displayed at
 * an in-use chest; pickups by other entities and of untagged items go ahead.
 */
package prironix.dailyrewardsplus.Listeners;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.persistence.PersistentDataType;

import prironix.dailyrewardsplus.Main;

public class PickUpItem implements Listener
{
	@EventHandler
	public void onPickUpItem(EntityPickupItemEvent e)
	{
		if (!(e.getEntity() instanceof Player)) {
			return;
		}
		// Only the key's presence matters; its integer value is not read.
		if (!e.getItem().getPersistentDataContainer().has(new NamespacedKey(Main.INSTANCE(), "noPickupDRP"), PersistentDataType.INTEGER)) {
			return;
		}
		e.setCancelled(true);
	}
}
