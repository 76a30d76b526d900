// Stand-in for the Bukkit API (not the real product): the entity types this stand-in knows.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND, ITEM, FIREWORK_ROCKET, PLAYER, LIGHTNING_BOLT
}
