// Stand-in for the app's native module galroria (its C++ is not in the project): the work behind
// galroriaJNI's five native functions, which galroria.c hands on to these methods. It registers the
// app's drawing commands on the engine stand-in and sets text, uuid, width and type on shapes.
package galroria.core;

import brimeria.touchvg.core.MgShape;
import brimeria.touchvg.core.MgView;

public class GalroRiaGate {
    private static final String[] COMMANDS = {"vgOutLine", "LineSegment", "vgSwitch", "vgSwitchClose",
            "vgDistributionTransformer", "vgDistributionTransformer2", "vgCapacitorBank"};
    private static final int[] TYPES = {81, 55, 80, 801, 82, 84, 83};

    public static int registerCmds(int cmdViewHandle) {
        MgView view = MgView.fromHandle(cmdViewHandle);
        if (view == null) {
            return 0;
        }
        for (int i = 0; i < COMMANDS.length; i++) {
            view.registerCommand(COMMANDS[i], TYPES[i]);
        }
        return COMMANDS.length;
    }

    private static void set(int shapeHandle, String key, Object value) {
        MgShape sp = MgShape.fromHandle(shapeHandle);
        if (sp != null) {
            sp.data.put(key, value);
        }
    }

    public static void setTransformerType(int shapeHandle, String type) {
        set(shapeHandle, "transformerType", type);
    }

    public static void setUuid(int shapeHandle, String uuid) {
        set(shapeHandle, "uuid", uuid);
    }

    public static void setLineSegmentDisplayText(int shapeHandle, String text) {
        set(shapeHandle, "displaytext", text);
    }

    public static void setLineSegmentLineWidth(int shapeHandle, float width) {
        set(shapeHandle, "lineWidth", width);
    }
}
