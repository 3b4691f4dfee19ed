package unnamed;

import java.lang.reflect.Constructor;

/**
 * Loads the constructor of an optional extension class; ClassNotFoundException when it is absent.
 */
public final class ConstructorLoader {
    public final String className;
    public final Class[] parameterTypes;

    public ConstructorLoader(String className, Class... parameterTypes) {
        this.className = className;
        this.parameterTypes = parameterTypes;
    }

    public Constructor load() throws Exception {
        return Class.forName(className).asSubclass(ContentExtractor.class).getConstructor(parameterTypes);
    }
}
