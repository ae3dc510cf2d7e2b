// Stand-in for the native TouchVG engine (not served): one shape of the document, kept as the
// JSON map that getContent() writes (type is the base type, points a flat x,y list).
package brimeria.touchvg.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MgShape {

    public final Map<String, Object> data;
    private final int handle;

    public MgShape(Map<String, Object> data) {
        this.data = new LinkedHashMap<>(data);
        handle = Handles.register(this);
    }

    /** The shape a handle from toHandle() stands for (used by the galroria stand-in). */
    public static MgShape fromHandle(int handle) {
        return Handles.get(handle, MgShape.class);
    }

    public int toHandle() {
        return handle;
    }

    public int getBaseType() {
        return ((Number) data.get("type")).intValue();
    }

    public int getType() {
        return 0x10000 | getBaseType();
    }

    public int getID() {
        return ((Number) data.get("id")).intValue();
    }

    public int getPointCount() {
        return ((List<?>) data.get("points")).size() / 2;
    }

    public Point2d getPoint(int index) {
        List<?> p = (List<?>) data.get("points");
        return new Point2d(((Number) p.get(2 * index)).floatValue(), ((Number) p.get(2 * index + 1)).floatValue());
    }
}
