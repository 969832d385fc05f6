package JalbeRen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The provider's configuration: one {@code Key = Value} entry a line; lines starting with '#' and
 * empty lines are skipped. A key given twice keeps its last value.
 */
public class JalbeRenConfig {

    private final Map<String, String> values = new HashMap<>();

    public JalbeRenConfig(InputStream conf) throws IOException {
        Log.log(LogLevel.Trace, "enter....");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(conf, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.isEmpty() || line.startsWith("#") || eq < 0) {
                    continue;
                }
                values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    public String getString(String key, String defaultValue) {
        return values.getOrDefault(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /** The comma-separated values of the key, each trimmed. */
    public String[] getStringValues(String key, String[] defaultValue) {
        String value = values.get(key);
        if (value == null) {
            return defaultValue;
        }
        String[] parts = value.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }
}
