// Stand-in for the native TouchVG engine (not served): the JNI entry points MgOptionCallback calls,
// kept in Java; an option callback is only a pointer number here.
package brimeria.touchvg.core;

public class touchvgJNI {
    private static long lastPtr;

    public static synchronized long new_MgOptionCallback() {
        return ++lastPtr;
    }

    public static void delete_MgOptionCallback(long ptr) {
    }

    public static void MgOptionCallback_director_connect(MgOptionCallback self, long ptr, boolean own, boolean weak) {
    }

    public static void MgOptionCallback_change_ownership(MgOptionCallback self, long ptr, boolean own) {
    }

    public static void MgOptionCallback_onGetOptionBool(long ptr, MgOptionCallback self, String name, boolean val) {
    }

    public static void MgOptionCallback_onGetOptionInt(long ptr, MgOptionCallback self, String name, int val) {
    }

    public static void MgOptionCallback_onGetOptionFloat(long ptr, MgOptionCallback self, String name, float val) {
    }

    public static void MgOptionCallback_onGetOptionString(long ptr, MgOptionCallback self, String name, String val) {
    }
}
