/*
 * Native entry points that register commands on a view handle and set properties on shapes
 * addressed by integer handles.
 */
package galroria.core;

public class galroriaJNI {
  private static final String TAG = "galroria";

  static {
    // Runs at class initialisation, so the library is linked before any native call.
    System.loadLibrary("galroria");
  }

  public final static native int GalroRiaGate_registerCmds(int cmdViewHandle);
  public final static native void GalroRiaGate_setTransformerType(int shapeHandle, String type);
  public final static native void GalroRiaGate_setUuid(int shapeHandle, String uuid);
  public final static native void GalroRiaGate_setLineSegmentDisplayText(int shapeHandle, String text);
  public final static native void GalroRiaGate_setLineSegmentLineWidth(int shapeHandle, float width);
}
