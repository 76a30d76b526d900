// Stand-in for a Minecraft inventory (not the real product): numbered slots of item stacks.
package standin;

import java.util.HashMap;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {
    private final ItemStack[] items;
    private final InventoryHolder holder;
    private final String title;

    StandInInventory(int size, InventoryHolder holder, String title) {
        this.items = new ItemStack[size];
        this.holder = holder;
        this.title = title;
    }

    /** The title a view of this inventory shows. */
    public String getTitle() { return title; }

    @Override public int getSize() { return items.length; }
    @Override public ItemStack getItem(int index) { return items[index]; }

    /** Stores a copy; null or air empties the slot. */
    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType().isAir() ? null : item.clone();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            // A null element fails here with a NullPointerException, while Bukkit's addItem is
            // documented to throw IllegalArgumentException for it.
            int left = put(add[i], add[i].getAmount(), false);
            if (left > 0) {
                ItemStack rest = add[i].clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    /** How many of the stack would fit. */
    int room(ItemStack item) { return item.getAmount() - put(item, item.getAmount(), true); }

    /** Fills similar stacks, then empty slots; returns what is left. */
    private int put(ItemStack item, int amount, boolean dryRun) {
        int max = Math.max(1, item.getMaxStackSize());
        for (int s = 0; s < items.length && amount > 0; s++) {
            ItemStack here = items[s];
            if (here == null || !here.isSimilar(item) || here.getAmount() >= max) continue;
            int n = Math.min(amount, max - here.getAmount());
            if (!dryRun) here.setAmount(here.getAmount() + n);
            amount -= n;
        }
        for (int s = 0; s < items.length && amount > 0; s++) {
            if (items[s] != null) continue;
            int n = Math.min(amount, max);
            if (!dryRun) {
                ItemStack copy = item.clone();
                copy.setAmount(n);
                items[s] = copy;
            }
            amount -= n;
        }
        return amount;
    }

    @Override
    public int firstEmpty() {
        for (int s = 0; s < items.length; s++) if (items[s] == null) return s;
        return -1;
    }

    @Override public ItemStack[] getContents() { return items.clone(); }

    @Override public void clear() { java.util.Arrays.fill(items, null); }
    @Override public InventoryHolder getHolder() { return holder; }
}
