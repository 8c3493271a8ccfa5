// Stands in for Forge's mod loader: finds the @Mod classes, registers the event-bus subscribers and runs each mod's preInit.
package net.minecraftforge.fml.common;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

public final class Loader {
    private Loader() {
    }

    public static List<Mod> load(File gameDir) throws Exception {
        List<Mod> mods = new ArrayList<>();
        List<Class<?>> modClasses = new ArrayList<>();
        for (String name : scan()) {
            Class<?> type = Class.forName(name, false, Loader.class.getClassLoader());
            if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) MinecraftForge.EVENT_BUS.register(type);
            if (type.isAnnotationPresent(Mod.class)) modClasses.add(type);
        }
        for (Class<?> type : modClasses) {
            Mod mod = type.getAnnotation(Mod.class);
            Object instance = type.newInstance();
            for (Method method : type.getMethods()) {
                // Every @EventHandler method gets the preInit event, whatever it declares; Forge
                // calls each handler only for its own lifecycle event.
                if (method.isAnnotationPresent(Mod.EventHandler.class)) {
                    method.invoke(instance, new FMLPreInitializationEvent(new File(gameDir, "config/" + mod.modid() + ".cfg")));
                }
            }
            mods.add(mod);
        }
        return mods;
    }

    private static List<String> scan() throws Exception {
        List<String> names = new ArrayList<>();
        Enumeration<URL> roots = Loader.class.getClassLoader().getResources("");
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            // Only directory roots on the class path are scanned, so mods in jars are missed,
            // unlike Forge.
            if (!"file".equals(url.getProtocol())) continue;
            Path root = Paths.get(url.toURI());
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    if (!file.toString().endsWith(".class")) continue;
                    String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                    if (bytes.contains("Lnet/minecraftforge/fml/common/Mod;") || bytes.contains("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;")) {
                        String path = root.relativize(file).toString();
                        names.add(path.substring(0, path.length() - 6).replace(File.separatorChar, '.'));
                    }
                }
            }
        }
        Collections.sort(names);
        return names;
    }
}
