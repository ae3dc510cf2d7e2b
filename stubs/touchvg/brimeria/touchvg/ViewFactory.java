// Stand-in for the native TouchVG engine (not served): creates view helpers and registers command
// observers on them.
package brimeria.touchvg;

import brimeria.touchvg.core.CmdObserverDefault;

public class ViewFactory {
    public static IViewHelper createHelper() {
        return new IViewHelper();
    }

    public static void registerCmdObserver(IViewHelper hlp, CmdObserverDefault observer) {
        hlp.cmdView().observers.add(observer);
    }
}
