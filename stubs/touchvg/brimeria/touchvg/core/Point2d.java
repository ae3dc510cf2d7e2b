// Stand-in for the native TouchVG engine (not served): a point in model coordinates.
package brimeria.touchvg.core;

public class Point2d {
    private final float x;
    private final float y;

    public Point2d(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
