// Stand-in for the Bukkit server API: a command the server can run.
package org.bukkit.command;

public abstract class Command {
}
