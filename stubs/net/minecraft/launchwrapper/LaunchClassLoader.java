// Stands in for LaunchWrapper's class loader: loads the game's and the mods' classes through the Mixin transformer.
package net.minecraft.launchwrapper;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;

public class LaunchClassLoader extends ClassLoader {
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.xml.", "org.w3c.",
        "org.spongepowered.", "org.objectweb.asm.", "com.google.", "net.minecraft.launchwrapper."};

    public LaunchClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            // Bytes come from the parent's resources and pass only through Mixin, unlike
            // LaunchWrapper, which runs every registered class transformer.
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                byte[] bytes = LaunchMixinService.transform(name, ByteStreams.toByteArray(in));
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}
