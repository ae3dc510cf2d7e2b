// Stand-in for the native TouchVG engine (not served): the core view's context actions.
package brimeria.touchvg.core;

public class GiCoreView {
    public static final int ACTION_DELETE = 5;
    private final MgView view;

    public GiCoreView(MgView view) {
        this.view = view;
    }

    /** Action 5 deletes the selected shapes; other actions do nothing here. */
    public boolean doContextAction(int action) {
        return action == ACTION_DELETE && view.deleteSelection();
    }
}
