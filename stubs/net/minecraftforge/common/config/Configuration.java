// Stands in for Forge's configuration file: categories of typed entries (I:name=value, S:name < list >) with comments.
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Configuration {
    private final File file;
    private final Map<String, Map<String, Property>> categories = new TreeMap<>();
    private String loaded = "";

    public Configuration(File file) {
        this.file = file;
        if (!file.exists()) return;
        try {
            loaded = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, Property> category = null;
        Property list = null;
        for (String raw : loaded.split("\n")) {
            String line = raw.trim();
            if (list != null) {
                if (line.equals(">")) list = null;
                else if (!line.isEmpty()) list.values.add(line);
            } else if (line.isEmpty() || line.startsWith("#")) {
                continue;
            } else if (line.endsWith("{")) {
                category = getCategory(line.substring(0, line.length() - 1).trim());
            } else if (line.equals("}")) {
                category = null;
            } else if (category != null && line.endsWith("<")) {
                list = property(category, line.substring(0, line.length() - 1).trim(), true);
            } else if (category != null && line.contains("=")) {
                property(category, line.substring(0, line.indexOf('=')).trim(), false).values.add(line.substring(line.indexOf('=') + 1));
            }
        }
    }

    private static Property property(Map<String, Property> category, String qualifiedName, boolean isList) {
        boolean typed = qualifiedName.length() > 2 && qualifiedName.charAt(1) == ':';
        Property property = new Property(typed ? qualifiedName.charAt(0) : 'S', isList);
        category.put(typed ? qualifiedName.substring(2) : qualifiedName, property);
        return property;
    }

    public Map<String, Property> getCategory(String category) {
        return categories.computeIfAbsent(category.toLowerCase(), name -> new TreeMap<>());
    }

    private Property get(String category, String name, char type, boolean isList, String comment, String... defaults) {
        Property property = getCategory(category).computeIfAbsent(name, key -> {
            Property created = new Property(type, isList);
            created.values.addAll(Arrays.asList(defaults));
            return created;
        });
        property.comment = comment;
        return property;
    }

    public int getInt(String name, String category, int defaultValue, int minValue, int maxValue, String comment) {
        Property property = get(category, name, 'I', false, comment + " [range: " + minValue + " ~ " + maxValue + ", default: " + defaultValue + "]", String.valueOf(defaultValue));
        try {
            return Math.max(minValue, Math.min(maxValue, Integer.parseInt(property.values.get(0).trim())));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return defaultValue;
        }
    }

    public String[] getStringList(String name, String category, String[] defaultValues, String comment) {
        Property property = get(category, name, 'S', true, comment + " [default: " + Arrays.toString(defaultValues) + "]", defaultValues);
        return property.values.toArray(new String[0]);
    }

    /**
     * Compares the rendered text with the file as read, so a file with other formatting, or none
     * at all, counts as changed; Forge instead tracks changes with flags set when properties are
     * created or updated.
     */
    public boolean hasChanged() {
        return !render().equals(loaded);
    }

    public void save() {
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(file.toPath(), render().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String render() {
        StringBuilder out = new StringBuilder("# Configuration file\n");
        categories.forEach((categoryName, category) -> {
            out.append('\n').append(categoryName).append(" {\n");
            category.forEach((name, property) -> {
                out.append('\n');
                if (property.comment != null) out.append("    # ").append(property.comment).append('\n');
                out.append("    ").append(property.type).append(':').append(name);
                if (property.isList) {
                    out.append(" <\n");
                    for (String value : property.values) out.append("        ").append(value).append('\n');
                    out.append("     >\n");
                } else {
                    out.append('=').append(property.values.isEmpty() ? "" : property.values.get(0)).append('\n');
                }
            });
            out.append("}\n");
        });
        return out.toString();
    }

    /**
     * Unlike Forge's Property, this one has no public getters or setters.
     */
    public static class Property {
        private final char type;
        private final boolean isList;
        private final List<String> values = new ArrayList<>();
        private String comment;

        Property(char type, boolean isList) {
            this.type = type;
            this.isList = isList;
        }
    }
}
