// Stand-in for the native TouchVG engine (not served): the command view. It holds the shape
// document, the registered drawing commands, the current command and the selection, and tells the
// command observers what happens.
package brimeria.touchvg.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MgView {
    public final List<MgShape> shapes = new ArrayList<>();
    public final List<CmdObserverDefault> observers = new ArrayList<>();
    public final Map<String, Object> docExtras = new LinkedHashMap<>();
    private final Map<String, Integer> commands = new HashMap<>();
    private final GiTransform xform = new GiTransform();
    private final int handle;
    public String command = "select";
    public MgShape selected;
    public float strokeWidth = 1f;
    public int lineColor = 0xFF000000;
    private int lastId;
    public Runnable onChange;

    public MgView() {
        handle = Handles.register(this);
    }

    /** The command view a handle from handle() stands for (used by the galroria stand-in). */
    public static MgView fromHandle(int handle) {
        return Handles.get(handle, MgView.class);
    }

    public int handle() {
        return handle;
    }

    /** Registers a drawing command that adds shapes of the given base type. */
    public void registerCommand(String name, int shapeType) {
        commands.put(name, shapeType);
    }

    public Integer commandType(String name) {
        return commands.get(name);
    }

    public GiTransform xform() {
        return xform;
    }

    public void regenAll(boolean changed) {
        redraw();
    }

    public void redraw() {
        if (onChange != null) {
            onChange.run();
        }
    }

    public void clear() {
        shapes.clear();
        docExtras.clear();
        selected = null;
        lastId = 0;
    }

    public MgShape load(Map<String, Object> data) {
        MgShape sp = new MgShape(data);
        if (sp.data.get("id") == null) {
            sp.data.put("id", ++lastId);
        }
        lastId = Math.max(lastId, sp.getID());
        shapes.add(sp);
        return sp;
    }

    /**
     * Adds a shape of the current command's type through the observers, as a drawing does; the new
     * shape is selected and the select command takes over.
     */
    public MgShape addShape(float[] points) {
        Integer type = commands.get(command);
        if (type == null || points.length < 4) {
            return null;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", type);
        data.put("id", lastId + 1);
        List<Float> pts = new ArrayList<>();
        for (float p : points) {
            pts.add(p);
        }
        data.put("points", pts);
        data.put("lineWidth", strokeWidth);
        data.put("lineColor", lineColor);
        MgShape sp = new MgShape(data);
        MgMotion motion = new MgMotion();
        for (CmdObserverDefault o : observers) {
            if (!o.onShapeWillAdded(motion, sp)) {
                return null;
            }
        }
        lastId++;
        shapes.add(sp);
        selected = sp;
        for (CmdObserverDefault o : observers) {
            o.onShapeAdded(motion, sp);
        }
        command = "select";
        redraw();
        return sp;
    }

    public MgShape find(int id) {
        for (MgShape sp : shapes) {
            if (sp.getID() == id) {
                return sp;
            }
        }
        return null;
    }

    /** Selects a shape (null: none) and lets the observers see it as the select command draws it. */
    public void select(MgShape sp) {
        selected = sp;
        if (sp != null) {
            for (CmdObserverDefault o : observers) {
                o.drawInSelectCommand(new MgMotion(), sp, -1, new GiGraphics());
            }
        }
        redraw();
    }

    /** The shape whose segments pass nearest to (x, y), within maxDist model units. */
    public MgShape nearest(float x, float y, float maxDist) {
        MgShape best = null;
        double bestD = maxDist;
        for (MgShape sp : shapes) {
            int n = sp.getPointCount();
            for (int i = 0; i < n; i++) {
                Point2d a = sp.getPoint(i);
                Point2d b = sp.getPoint(Math.min(i + 1, n - 1));
                double d = segmentDistance(x, y, a, b);
                if (d <= bestD) {
                    bestD = d;
                    best = sp;
                }
            }
        }
        return best;
    }

    private static double segmentDistance(float x, float y, Point2d a, Point2d b) {
        double dx = b.getX() - a.getX();
        double dy = b.getY() - a.getY();
        double len = dx * dx + dy * dy;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.getX()) * dx + (y - a.getY()) * dy) / len));
        return Math.hypot(x - (a.getX() + t * dx), y - (a.getY() + t * dy));
    }

    /** Moves a shape by (dx, dy) and tells the observers it changed. */
    @SuppressWarnings("unchecked")
    public void move(MgShape sp, float dx, float dy) {
        List<Object> pts = (List<Object>) sp.data.get("points");
        List<Float> moved = new ArrayList<>();
        for (int i = 0; i < pts.size(); i++) {
            moved.add(((Number) pts.get(i)).floatValue() + (i % 2 == 0 ? dx : dy));
        }
        sp.data.put("points", moved);
        changed(sp);
    }

    private void changed(MgShape sp) {
        for (CmdObserverDefault o : observers) {
            o.onShapeChanged(new MgMotion(), sp);
        }
        redraw();
    }

    /** Sets a property of the selected shape in the select command and tells the observers. */
    public void changeSelection(String key, Object value) {
        if (selected != null && "select".equals(command)) {
            selected.data.put(key, value);
            changed(selected);
        }
    }

    boolean deleteSelection() {
        if (selected == null) {
            return false;
        }
        shapes.remove(selected);
        selected = null;
        redraw();
        return true;
    }
}
