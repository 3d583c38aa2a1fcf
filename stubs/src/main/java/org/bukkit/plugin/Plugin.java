// Stand-in for the Bukkit server API: a loaded plug-in.
package org.bukkit.plugin;

public interface Plugin {
}
