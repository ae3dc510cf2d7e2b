// Stand-in for the native TouchVG engine (not served): the graph view. It draws the shapes of its
// command view and turns touches into the current command: a drag with a drawing command adds a
// shape from the down point to the up point; with "select" a tap selects the nearest shape and a
// drag moves it. A two-finger pinch scales the view instead. Colours are ARGB numbers or "0x" + hex.
package brimeria.touchvg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import brimeria.touchvg.core.GiTransform;
import brimeria.touchvg.core.MgShape;
import brimeria.touchvg.core.MgView;
import brimeria.touchvg.core.Point2d;

/**
 * Converts between screen pixels and model units of the shared MgView: toModel and toDisplay are
 * inverses around the view centre, with y flipped, so a model point p shows at (w/2 + (p.x −
 * cx)·s, h/2 − (p.y − cy)·s). Each draw paints the shapes and then fires the first-regen listener
 * once, clearing it first. Touch handling keeps the down point and a pinch flag between events, so
 * a release that ends a two-finger pinch adds, selects or moves nothing.
 */
public class IGraphView extends View {
    public interface OnFirstRegenListener {
        void onFirstRegen(IGraphView view);
    }

    public interface OnZoomChangedListener {
        void onZoomChanged(IGraphView view);
    }

    private static final float TAP_PIXELS = 10f;
    final MgView cmdView;
    private final IViewHelper helper;
    OnZoomChangedListener zoomListener;
    private OnFirstRegenListener firstRegenListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;
    private float pinchDistance;
    private float pinchScale;
    private boolean pinched;

    public IGraphView(Context context, IViewHelper helper) {
        super(context);
        this.helper = helper;
        this.cmdView = helper.cmdView();
        cmdView.onChange = this::invalidate;
    }

    public void setOnZoomChangedListener(OnZoomChangedListener listener) {
        zoomListener = listener;
    }

    public void setOnFirstRegenListener(OnFirstRegenListener listener) {
        firstRegenListener = listener;
    }

    public int cmdViewHandle() {
        return cmdView.handle();
    }

    float[] toModel(float x, float y) {
        GiTransform t = cmdView.xform();
        float s = t.scale;
        return new float[]{t.centerX + (x - getWidth() / 2f) / s,
                t.centerY - (y - getHeight() / 2f) / s};
    }

    static float[] toDisplay(Point2d p, float cx, float cy, float scale, int w, int h) {
        return new float[]{w / 2f + (p.getX() - cx) * scale, h / 2f - (p.getY() - cy) * scale};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        GiTransform t = cmdView.xform();
        drawShapes(canvas, t.centerX, t.centerY, t.scale, getWidth(), getHeight());
        if (firstRegenListener != null) {
            OnFirstRegenListener l = firstRegenListener;
            firstRegenListener = null;
            l.onFirstRegen(this);
        }
    }

    void drawShapes(Canvas canvas, float cx, float cy, float scale, int w, int h) {
        for (MgShape sp : cmdView.shapes) {
            Object color = sp.data.get("lineColor");
            Object width = sp.data.get("lineWidth");
            paint.setColor(color instanceof Number ? ((Number) color).intValue()
                    : color instanceof String && ((String) color).startsWith("0x")
                    ? (int) Long.parseLong(((String) color).substring(2), 16) : 0xFF000000);
            paint.setStrokeWidth(width instanceof Number ? Math.max(1f, Math.abs(((Number) width).floatValue())) : 1f);
            paint.setStyle(Paint.Style.STROKE);
            float[] prev = null;
            for (int i = 0; i < sp.getPointCount(); i++) {
                float[] d = toDisplay(sp.getPoint(i), cx, cy, scale, w, h);
                if (prev != null) {
                    canvas.drawLine(prev[0], prev[1], d[0], d[1], paint);
                }
                prev = d;
            }
            Object text = sp.data.get("displaytext");
            if (text != null && sp.getPointCount() > 0) {
                float[] a = toDisplay(sp.getPoint(0), cx, cy, scale, w, h);
                float[] b = toDisplay(sp.getPoint(sp.getPointCount() - 1), cx, cy, scale, w, h);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(24f);
                canvas.drawText(text.toString(), (a[0] + b[0]) / 2, (a[1] + b[1]) / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() == 2) {
            float distance = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                pinched = true;
                pinchDistance = distance;
                pinchScale = cmdView.xform().scale;
            } else if (action == MotionEvent.ACTION_MOVE && pinchDistance > 0) {
                helper.setViewScale(pinchScale * distance / pinchDistance);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            pinched = false;
            return true;
        }
        if (action != MotionEvent.ACTION_UP || pinched) {
            return true;
        }
        float[] from = toModel(downX, downY);
        float[] to = toModel(event.getX(), event.getY());
        boolean tap = Math.hypot(event.getX() - downX, event.getY() - downY) < TAP_PIXELS;
        if (cmdView.commandType(cmdView.command) != null) {
            if (!tap) {
                cmdView.addShape(new float[]{from[0], from[1], to[0], to[1]});
            }
        } else if ("select".equals(cmdView.command)) {
            float near = TAP_PIXELS * 2 / cmdView.xform().scale;
            if (tap) {
                cmdView.select(cmdView.nearest(to[0], to[1], near));
            } else {
                MgShape sp = cmdView.nearest(from[0], from[1], near);
                if (sp != null) {
                    cmdView.select(sp);
                    cmdView.move(sp, to[0] - from[0], to[1] - from[1]);
                }
            }
        }
        return true;
    }
}
