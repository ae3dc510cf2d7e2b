// Stand-in for the native TouchVG engine (not served): the helper the app draws through. It keeps
// the shape document in the content format the app reads
// ({"shapedoc":{"shapes1":{"flags":0,"extent":[..],"count":N,"shape1":{..},..}}}).
package brimeria.touchvg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import brimeria.touchvg.core.GiCoreView;
import brimeria.touchvg.core.GiTransform;
import brimeria.touchvg.core.MgShape;
import brimeria.touchvg.core.MgView;
import brimeria.touchvg.core.Point2d;

/**
 * Owns the one MgView that the core view and the single graph view made by createGraphView also
 * use, so the command, selection, transform and shapes all live there. getContent and setContent
 * round-trip the document: shapedoc keys other than shapes1 are kept in docExtras, shapes are
 * renumbered from shape1, and the extent is rebuilt from the points, giving four zeros when there
 * are none. Saved instance state is this JSON under one bundle key, with the path argument unused.
 * A snapshot fits the extent into 90% of the bitmap and draws no shapes until a graph view exists.
 */
public class IViewHelper {
    private static final String STATE_KEY = "touchvg.content";
    private final MgView cmdView = new MgView();
    private final GiCoreView coreView = new GiCoreView(cmdView);
    private IGraphView view;

    public IGraphView createGraphView(Context context, ViewGroup layout, Bundle savedInstanceState) {
        view = new IGraphView(context, this);
        layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public IGraphView getGraphView() {
        return view;
    }

    public IGraphView activeView() {
        return view;
    }

    public MgView cmdView() {
        return cmdView;
    }

    public GiCoreView coreView() {
        return coreView;
    }

    public void setOption(String name, boolean value) {
    }

    public void setGestureEnabled(boolean enabled) {
    }

    public boolean startUndoRecord(String path) {
        return true;
    }

    /** The width of the shapes drawn next, and of the selected shape while selecting. */
    public void setStrokeWidth(float width) {
        cmdView.strokeWidth = width;
        cmdView.changeSelection("lineWidth", width);
    }

    /** The colour of the shapes drawn next, and of the selected shape while selecting. */
    public void setLineColor(int argb) {
        cmdView.lineColor = argb;
        cmdView.changeSelection("lineColor", argb);
    }

    /** Picks the command; a suffix such as {'fixedlen':true} is an option of it. */
    public boolean setCommand(String name) {
        int brace = name.indexOf('{');
        cmdView.command = brace < 0 ? name : name.substring(0, brace);
        return true;
    }

    /** With {"points":[x1,y1,x2,y2,..]} the command's shape is added at once, as if drawn. */
    public boolean setCommand(String name, String params) {
        setCommand(name);
        Object pts = params == null ? null : JSON.parseObject(params).get("points");
        if (pts instanceof List) {
            List<?> list = (List<?>) pts;
            float[] points = new float[list.size()];
            for (int i = 0; i < points.length; i++) {
                points[i] = ((Number) list.get(i)).floatValue();
            }
            return cmdView.addShape(points) != null;
        }
        return true;
    }

    public String getCommand() {
        return cmdView.command;
    }

    public int getSelectedCount() {
        return cmdView.selected == null ? 0 : 1;
    }

    public int getSelectedShapeID() {
        return cmdView.selected == null ? 0 : cmdView.selected.getID();
    }

    public void setSelectedShapeID(int id) {
        cmdView.select(cmdView.find(id));
    }

    public int getSelectedType() {
        return cmdView.selected == null ? 0 : cmdView.selected.getBaseType();
    }

    public float getViewScale() {
        return cmdView.xform().scale;
    }

    public void setViewScale(float scale) {
        GiTransform t = cmdView.xform();
        if (scale > 0 && scale != t.scale) {
            t.scale = scale;
            zoomChanged();
        }
    }

    private void zoomChanged() {
        if (view != null && view.zoomListener != null) {
            view.zoomListener.onZoomChanged(view);
        }
        cmdView.redraw();
    }

    /** Centres the view on the model point (x, y). */
    public boolean zoomToModel(float x, float y, float w, float h) {
        GiTransform t = cmdView.xform();
        if (x != t.centerX || y != t.centerY) {
            t.centerX = x;
            t.centerY = y;
            zoomChanged();
        }
        return true;
    }

    public boolean zoomToModel(float x, float y, float w, float h, float margin) {
        return zoomToModel(x, y, w, h);
    }

    public String getContent() {
        Map<String, Object> shapes1 = new LinkedHashMap<>();
        float[] ext = extent();
        shapes1.put("flags", 0);
        shapes1.put("extent", ext == null ? new float[4] : ext);
        shapes1.put("count", cmdView.shapes.size());
        for (int i = 0; i < cmdView.shapes.size(); i++) {
            shapes1.put("shape" + (i + 1), cmdView.shapes.get(i).data);
        }
        Map<String, Object> shapedoc = new LinkedHashMap<>(cmdView.docExtras);
        shapedoc.put("shapes1", shapes1);
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("shapedoc", shapedoc);
        return JSON.toJSONString(doc);
    }

    private float[] extent() {
        float[] ext = null;
        for (MgShape sp : cmdView.shapes) {
            for (int i = 0; i < sp.getPointCount(); i++) {
                Point2d p = sp.getPoint(i);
                ext = ext == null ? new float[]{p.getX(), p.getY(), p.getX(), p.getY()}
                        : new float[]{Math.min(ext[0], p.getX()), Math.min(ext[1], p.getY()),
                        Math.max(ext[2], p.getX()), Math.max(ext[3], p.getY())};
            }
        }
        return ext;
    }

    /** Loads a document in the getContent() format; "" or null gives an empty document. */
    @SuppressWarnings("unchecked")
    public boolean setContent(String content) {
        cmdView.clear();
        if (content != null && !content.isEmpty()) {
            JSONObject shapedoc = JSON.parseObject(content).getJSONObject("shapedoc");
            for (Map.Entry<String, Object> e : shapedoc.entrySet()) {
                if (!"shapes1".equals(e.getKey())) {
                    cmdView.docExtras.put(e.getKey(), e.getValue());
                }
            }
            JSONObject shapes1 = shapedoc.getJSONObject("shapes1");
            int count = shapes1 == null ? 0 : shapes1.getIntValue("count");
            for (int i = 1; i <= count; i++) {
                Map<String, Object> shape = (Map<String, Object>) shapes1.get("shape" + i);
                if (shape != null) {
                    cmdView.load(shape);
                }
            }
        }
        cmdView.redraw();
        return true;
    }

    public Bitmap snapshotWithShapes(int width, int height) {
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.WHITE);
        float[] ext = extent();
        if (view != null && ext != null) {
            float s = 0.9f * Math.min(width / Math.max(1e-3f, ext[2] - ext[0]), height / Math.max(1e-3f, ext[3] - ext[1]));
            view.drawShapes(canvas, (ext[0] + ext[2]) / 2, (ext[1] + ext[3]) / 2, s, width, height);
        }
        return bm;
    }

    public boolean savePNG(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }

    public void onSaveInstanceState(Bundle outState, String path) {
        outState.putString(STATE_KEY, getContent());
    }

    public void onRestoreInstanceState(Bundle savedState) {
        if (savedState != null && savedState.containsKey(STATE_KEY)) {
            setContent(savedState.getString(STATE_KEY));
        }
    }
}
