// Stand-in for a Minecraft player inventory (not the real product): 36 slots, the held hotbar slot is the main hand.
package standin;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

final class StandInPlayerInventory extends StandInInventory implements PlayerInventory {
    private final HumanEntity owner;
    private int heldSlot;

    StandInPlayerInventory(HumanEntity owner) {
        super(36, owner, "Crafting");
        this.owner = owner;
    }

    @Override
    public ItemStack getItemInMainHand() {
        ItemStack i = getItem(heldSlot);
        return i != null ? i : new ItemStack(Material.AIR);
    }

    @Override public void setItemInMainHand(ItemStack item) { setItem(heldSlot, item); }

    @Override public HumanEntity getHolder() { return owner; }
}
