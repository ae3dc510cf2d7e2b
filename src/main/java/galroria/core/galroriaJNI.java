package galroria.core;

public class galroriaJNI {
  private static final String TAG = "galroria";

  static {
    // Loads the native library when the class initializes; if it cannot be found, the first use
    // throws UnsatisfiedLinkError.
    java.lang.System.loadLibrary("galroria");
  }

  public final static native int GalroRiaGate_registerCmds(int jarg1);
  public final static native void GalroRiaGate_setTransformerType(int jarg1, String jarg2);
  public final static native void GalroRiaGate_setUuid(int jarg1, String jarg2);
  public final static native void GalroRiaGate_setLineSegmentDisplayText(int jarg1, String jarg2);
  public final static native void GalroRiaGate_setLineSegmentLineWidth(int jarg1, float jarg2);
}
