// Stand-in for the native TouchVG engine (not served): the integer handles that stand for native
// pointers, by which the galroria stand-in finds shapes and command views.
package brimeria.touchvg.core;

import java.util.HashMap;
import java.util.Map;

final class Handles {
    private static final Map<Integer, Object> OBJECTS = new HashMap<>();
    private static int last;

    private Handles() {
    }

    static synchronized int register(Object object) {
        OBJECTS.put(++last, object);
        return last;
    }

    /** The object of that type the handle stands for, or null. */
    static synchronized <T> T get(int handle, Class<T> type) {
        Object object = OBJECTS.get(handle);
        return type.isInstance(object) ? type.cast(object) : null;
    }
}
