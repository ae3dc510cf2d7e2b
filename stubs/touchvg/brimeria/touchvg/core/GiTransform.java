// Stand-in for the native TouchVG engine (not served): the view transform, model units to pixels
// (view scale) around a model centre.
package brimeria.touchvg.core;

public class GiTransform {
    public float scale = 1f;
    public float centerX;
    public float centerY;
    float[] scales;

    public void setViewScaleArray(float[] scales) {
        this.scales = scales;
    }

    public Point2d getCenterW() {
        return new Point2d(centerX, centerY);
    }
}
