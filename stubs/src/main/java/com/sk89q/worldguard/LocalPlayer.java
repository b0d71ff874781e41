// Stand-in for WorldGuard's LocalPlayer: a player as WorldGuard sees one.
package com.sk89q.worldguard;

public class LocalPlayer {
}
