// Stand-in for Bukkit's PluginDescriptionFile: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class PluginDescriptionFile {
    private final Map<String, Object> values;

    /**
     * Unlike Bukkit, no fields are checked: a missing name, version or main gives "null" text, not
     * InvalidDescriptionException.
     */
    public PluginDescriptionFile(InputStream stream) {
        values = new Yaml().load(stream);
    }

    public String getName() {
        return String.valueOf(values.get("name"));
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }

    public String getMain() {
        return String.valueOf(values.get("main"));
    }

    public List<String> getAuthors() {
        return values.containsKey("author") ? Collections.singletonList(String.valueOf(values.get("author")))
                : (List<String>) values.getOrDefault("authors", Collections.emptyList());
    }

    public String getWebsite() {
        return (String) values.get("website");
    }

    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) values.getOrDefault("commands", Collections.emptyMap());
    }
}
