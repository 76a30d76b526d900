/*
 * These tests drive reward chests through a running server. The shared op admin targets a block
 * and sets it with commands, players right-click or break it, and server ticks move the animation
 * timers forward. The chest helper builds a chest at a given x, and claim first writes the
 * animation into the config. The near helper lists the entities around a block, which shows the
 * floating name entity and any dropped display item. The inUse helper reads the integer "inUse"
 * tag that the chest's tile state carries while an animation runs.
 */
package prironix.dailyrewardsplus;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.TileState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import prironix.dailyrewardsplus.Listeners.BreakDailyChest;
import standin.StandInPlayer;
import standin.StandInWorld;

/** Reward chests: set and remove, claims with each animation, breaking, and no pick-up. */
class RewardChestTest extends ServerTest {

    /**
     * Kept as the concrete world type because the lightning test reads getLightningStrikes, which
     * only that type offers.
     */
    static StandInWorld world;
    /**
     * Joined once as op and shared by every test, so its target block and sneaking state carry
     * over between tests; tests that set sneaking turn it off again.
     */
    static StandInPlayer admin;

    @BeforeAll
    static void start() throws Exception {
        // No config edits, so the shipped Config.yml with its default animation and rewards
        // applies.
        startServer();
        world = (StandInWorld) server.getWorld("world");
        admin = join("Admin", true);
    }

    /** A chest at (x, 64, 5), a reward chest when set; tests keep 10 blocks apart. */
    static Block chest(int x, boolean set) {
        // Only x changes between tests, and y and z stay 64 and 5, so the 10-block spacing keeps
        // each test's near search apart from the others.
        Block b = world.getBlockAt(x, 64, 5);
        b.setType(CHEST);
        // The set command acts on the block the admin targets, so the target must be set before
        // the command runs.
        admin.setTargetBlock(b);
        if (set) admin.performCommand("daily chest set");
        return b;
    }

    /** p right-clicks a new reward chest with that animation. */
    static Block claim(String animation, int x, StandInPlayer p) {
        // The animation is a shared config value, so it stays in force for later chests until
        // another test changes it.
        admin.performCommand("daily edit config chests animation: " + animation);
        Block b = chest(x, true);
        p.rightClick(b);
        return b;
    }

    static String last(StandInPlayer p) {
        // Takes the newest message without colour codes; if the player was never sent a message,
        // get(-1) throws.
        return plain(p.getMessages().get(p.getMessages().size() - 1));
    }

    static String says(StandInPlayer p, String command) {
        p.performCommand(command);
        return last(p);
    }

    static int inUse(Block b) {
        // The Integer from the container is unboxed to int, so a chest without the tag throws a
        // NullPointerException here.
        return ((TileState) b.getState()).getPersistentDataContainer().get(new NamespacedKey(plugin, "inUse"), PersistentDataType.INTEGER);
    }

    static List<Entity> near(Block b) {
        // A block's location is its minimum corner, so the box reaches 1 block sideways and 1.75
        // up and down from that corner; copyOf freezes the result as a snapshot.
        return List.copyOf(world.getNearbyEntities(b.getLocation(), 1, 1.75, 1));
    }

    @Test
    void chestSetAndRemove() {
        Block b = chest(0, true);
        assertTrue(last(admin).endsWith("You have set the chest at X:0.0, Y:64.0, Z:5.0, In world: world"));
        // No player is near x = 0, so the first entity found is the floating name set up with the
        // chest.
        Entity stand = near(b).get(0);
        assertTrue("§6§lDaily Rewards".equals(stand.getCustomName()) && stand.isCustomNameVisible());
        assertTrue(says(admin, "daily chest set").endsWith("already a Daily Reward Chest."));
        // The admin now targets a block this test never turned into a chest, so set must refuse
        // it.
        admin.setTargetBlock(world.getBlockAt(0, 63, 0));
        assertTrue(says(admin, "daily chest set").contains("you can only set: Chests"));
        // A plain chest that was never set, which the admin now targets.
        chest(3, false);
        assertTrue(says(admin, "daily chest remove").endsWith("never set as a Daily Rewards chest!"));

        admin.setTargetBlock(b);
        assertTrue(says(admin, "daily chest remove").contains("You have removed the DailyReward+ Chest at X:0.0, Y:64.0, Z:5.0"));
        // Removing clears the block to AIR and kills the floating name entity as well.
        assertTrue(b.getType() == AIR && stand.isDead());
    }

    @Test
    void popoutClaimDeliversOnceAndFreesTheChest() {
        StandInPlayer p = join("Pop", false);
        // An explicit false permission makes the first click fail with the permission message.
        p.setPermission("daily.chest.use", false);
        Block b = claim("popout", 10, p);
        assertTrue(last(p).endsWith("do not have permission to do that!"));
        // Once the permission is removed, the player falls back to the default, which lets the
        // click through.
        p.removePermission("daily.chest.use");
        // The click event is cancelled, so the ordinary chest inventory does not open during the
        // animation.
        assertTrue(p.rightClick(b).isCancelled());
        assertEquals(1, inUse(b));
        StandInPlayer other = join("Queue", false);
        other.rightClick(b);
        // While inUse is 1, a second player is turned away.
        assertTrue(last(other).endsWith("chest is in use, please wait a moment."));

        // Popout delivers at tick 60 after the click: 59 ticks give nothing, and one more tick
        // gives the command.
        server.tick(59);
        assertFalse(dispatched().contains("give Pop bread 8"));
        server.tick(1);
        assertTrue(dispatched().contains("give Pop bread 8"));
        assertTrue(said(p).contains("[DailyRewards+] You claimed your daily reward!"));
        assertTrue(near(b).stream().anyMatch(e -> "§7[Day 1] §f8 Bread".equals(e.getCustomName()) && e.isCustomNameVisible()));

        // After 60 + 116 = 176 ticks the animation is over, the tag is back at 0, and only the
        // chest's floating name is left.
        server.tick(116);
        assertEquals(0, inUse(b));
        assertEquals(1, near(b).size(), "only the floating text is left");
        p.rightClick(b);
        // Claiming again the same day gives the cooldown message and no reward.
        assertTrue(last(p).contains("Your next daily reward is ready in"));
    }

    @Test
    void fireworkAndLightningClaims() {
        // Uses x = 20 and 30 for its two chests, so their searches stay apart.
        claim("firework", 20, join("Fire", false));
        server.tick(60);
        assertTrue(dispatched().contains("give Fire bread 8"));

        StandInPlayer p = join("Bolt", false);
        Block c = claim("lightning", 30, p);
        server.tick(60);
        // Lightning turns the chest to AIR while the claim is delivered.
        assertEquals(AIR, c.getType());
        // The strike lands at the block's centre 0.2 above its base: (30 + 0.5, 64 + 0.2, 5 +
        // 0.5).
        assertEquals(new Location(world, 30.5, 64.2, 5.5), world.getLightningStrikes().get(0));
        assertTrue(dispatched().contains("give Bolt bread 8"));
        // After 60 + 120 = 180 ticks the chest block is put back and freed.
        server.tick(120);
        assertEquals(CHEST, c.getType());
        assertEquals(0, inUse(c));
        p.rightClick(c);
        assertTrue(last(p).contains("Your next daily reward is ready in"));
    }

    @Test
    void christmasSnowsProtectsAndRestoresTheGround() {
        StandInPlayer p = join("Noel", false);
        // Fault: a container in a neighbouring column was snowed over and lost its contents.
        Block box = world.getBlockAt(41, 64, 5);
        // The box stands in the column next to the reward chest at x = 40, inside the area that
        // gets snowed over.
        box.setType(CHEST);
        ((Chest) box.getState()).getInventory().setItem(0, new ItemStack(DIAMOND));
        Block b = claim("christmas", 40, p);
        server.tick(20);
        // One block below and one west of the chest: a corner of the 3×3 ground ring at y = 63.
        Block snow = world.getBlockAt(39, 63, 5);
        assertEquals(SNOW_BLOCK, snow.getType());
        // The snow is protected; only a privileged player sneaking breaks it.
        assertTrue(p.breakBlock(snow).isCancelled());
        assertTrue(admin.breakBlock(snow).isCancelled());
        admin.setSneaking(true);
        // A different ring block, so the forced break does not change the block checked above.
        Block forced = world.getBlockAt(39, 63, 4);
        assertFalse(admin.breakBlock(forced).isCancelled());
        admin.setSneaking(false);

        server.tick(60);
        assertTrue(dispatched().contains("give Noel bread 8"));
        server.tick(100);
        // Index i walks the 3×3 around (40, 5) with x = 39 + i/3 and z = 4 + i%3; i = 4 is the
        // ground under the chest itself.
        for (int i = 0; i < 9; i++) {
            if (i == 4) continue;
            assertEquals(GRASS_BLOCK, world.getBlockAt(39 + i / 3, 63, 4 + i % 3).getType());
            // i = 7 gives x = 39 + 2 = 41 and z = 4 + 1 = 5, which is the box chest, so that block
            // is not checked for AIR.
            if (i != 7) assertEquals(AIR, world.getBlockAt(39 + i / 3, 64, 4 + i % 3).getType());
        }
        assertEquals(DIAMOND, ((Chest) box.getState()).getInventory().getItem(0).getType());
        // After 20 + 60 + 100 ticks the protected set is empty again, so no restored block stays
        // unbreakable.
        assertTrue(BreakDailyChest.nonBreakable.isEmpty());
        assertEquals(0, inUse(b));
    }

    @Test
    void guiAnimationAndNone() {
        StandInPlayer p = join("Window", false);
        Block b = claim("gui", 50, p);
        // The title is compared with its colour codes left in.
        assertEquals("§3§lDaily Rewards", p.getOpenInventory().getTitle());
        server.tick(70);
        // After 70 ticks the animation window holds 9 slots, and slot 4 shows the reward item.
        assertEquals(9, p.getOpenInventory().getTopInventory().getSize());
        assertEquals(BREAD, p.getOpenInventory().getTopInventory().getItem(4).getType());
        assertTrue(dispatched().contains("give Window bread 8"));
        server.tick(100);
        // After 170 ticks in all, the animation closes the window.
        assertNull(p.getOpenInventory());

        // With animation none, a right-click opens the rewards GUI, and nothing is delivered on
        // its own however long it stays open.
        admin.performCommand("daily edit config chests animation: none");
        StandInPlayer q = join("Browser", false);
        q.rightClick(b);
        assertEquals("§3§lDaily Rewards", q.getOpenInventory().getTitle());
        server.tick(80);
        assertFalse(dispatched().stream().anyMatch(c -> c.startsWith("give Browser ")));
    }

    @Test
    void breakingRewardChestsAndTheirDisplayItems() {
        StandInPlayer p = join("Miner", false);
        Block b = claim("popout", 60, p);
        // A non-op trying to break the chest is refused with the permission message.
        assertTrue(p.breakBlock(b).isCancelled());
        assertTrue(last(p).endsWith("do not have permission to do that!"));
        // At tick 45 the popout animation is still running, so even the op's break is refused.
        server.tick(45);
        assertTrue(admin.breakBlock(b).isCancelled());
        assertTrue(last(admin).contains("This daily rewards chest is in use"));
        // At 45 + 135 = 180 ticks the chest is idle again.
        server.tick(135);
        // Fault: on a protected block the cancelled break went on to remove the chest's floating text.
        BreakDailyChest.nonBreakable.add(b.getLocation());
        assertTrue(admin.breakBlock(b).isCancelled());
        BreakDailyChest.nonBreakable.remove(b.getLocation());
        assertFalse(near(b).isEmpty());
        // Idle: broken without drops, the floating text goes with it.
        assertFalse(admin.breakBlock(b).isCancelled());
        assertTrue(near(b).isEmpty() && b.getType() == AIR);
        assertTrue(last(admin).contains("You have removed the DailyReward+ Chest"));

        // Standing on the display item, it stays; an ordinary item beside it is picked up.
        StandInPlayer q = join("Grabber", false);
        Block c = claim("popout", 70, q);
        server.tick(45);
        // At tick 45 the popped-out display item lies near the chest; it is the first Item entity
        // found.
        Item shown = (Item) near(c).stream().filter(e -> e instanceof Item).findFirst().orElseThrow();
        assertEquals(BREAD, shown.getItemStack().getType());
        q.teleport(shown.getLocation());
        Item plain = world.dropItem(shown.getLocation(), new ItemStack(PAPER));
        // 11 ticks give the pickup time to run, so the paper is collected while the display item
        // stays.
        server.tick(11);
        assertTrue(plain.isDead() && !shown.isDead());

        // Sneaking forces the break of a chest in use, display item included.
        admin.setSneaking(true);
        assertFalse(admin.breakBlock(c).isCancelled());
        admin.setSneaking(false);
        assertTrue(shown.isDead() && c.getType() == AIR);
        // Only the teleported player is still near the chest.
        assertEquals(List.of(q), near(c), "no stand is left");
    }
}
