// Stand-in for the native TouchVG engine (not served): the command observer base the app extends.
package brimeria.touchvg.core;

public class CmdObserverDefault {
    public boolean onShapeWillAdded(MgMotion sender, MgShape sp) {
        return true;
    }

    public void onShapeAdded(MgMotion sender, MgShape sp) {
    }

    public void onShapeChanged(MgMotion sender, MgShape sp) {
    }

    public void drawInSelectCommand(MgMotion sender, MgShape sp, int segIndex, GiGraphics gs) {
    }

    public MgBaseShape createShape(MgMotion sender, int shapeType) {
        return new MgBaseShape();
    }
}
