package fr.dallavan.ko.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

import fr.dallavan.ko.KO;

public class CommandExecutor implements org.bukkit.command.CommandExecutor {

	private KO main;
	public CommandExecutor(KO ko) {
		main = ko;
	}
	
	// "/ko reload" rereads config.yml; any other use returns false, so the server shows the usage.
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(args.length == 1 && args[0].equalsIgnoreCase("reload")) {
			main.reloadConfig();
			sender.sendMessage("§aKO config reloaded.");
			return true;
		}
		return false;
	}
}
