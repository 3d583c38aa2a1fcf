// Stand-in for the Bukkit server API: a configuration read from a YAML file (a missing file loads empty).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	private YamlConfiguration(Map<String, Object> map) {
		super(map);
	}

	public static YamlConfiguration loadConfiguration(File file) {
		Map<String, Object> map = new LinkedHashMap<>();
		if (file.exists()) {
			try (Reader reader = Files.newBufferedReader(file.toPath())) {
				if (new Yaml().load(reader) instanceof Map<?, ?> loaded)
					map = withStringKeys(loaded);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return new YamlConfiguration(map);
	}

	/** Keys read back as strings, at every depth. */
	private static Map<String, Object> withStringKeys(Map<?, ?> loaded) {
		Map<String, Object> map = new LinkedHashMap<>();
		loaded.forEach((key, value) -> map.put(String.valueOf(key), value instanceof Map<?, ?> m ? withStringKeys(m) : value));
		return map;
	}
}
