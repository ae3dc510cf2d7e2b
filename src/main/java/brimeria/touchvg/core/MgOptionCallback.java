/*
 * Wraps a native option-callback object held as a raw pointer, and forwards each option value to
 * native code together with this Java object. delete frees the native object only while it is
 * owned, and finalize also calls delete. The ownership methods keep the Java flag and the native
 * side in step.
 */
package brimeria.touchvg.core;

public class MgOptionCallback {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected MgOptionCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MgOptionCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is cleared first, so a repeat call cannot free the native object twice.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        touchvgJNI.delete_MgOptionCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership first makes delete just drop the pointer without freeing the native
    // object.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    touchvgJNI.MgOptionCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    touchvgJNI.MgOptionCallback_change_ownership(this, swigCPtr, true);
  }

  public void onGetOptionBool(String name, boolean val) {
    touchvgJNI.MgOptionCallback_onGetOptionBool(swigCPtr, this, name, val);
  }

  public void onGetOptionInt(String name, int val) {
    touchvgJNI.MgOptionCallback_onGetOptionInt(swigCPtr, this, name, val);
  }

  public void onGetOptionFloat(String name, float val) {
    touchvgJNI.MgOptionCallback_onGetOptionFloat(swigCPtr, this, name, val);
  }

  public void onGetOptionString(String name, String val) {
    touchvgJNI.MgOptionCallback_onGetOptionString(swigCPtr, this, name, val);
  }

  public MgOptionCallback() {
    this(touchvgJNI.new_MgOptionCallback(), true);
    // Needs swigCPtr, which the native allocation has just set.
    touchvgJNI.MgOptionCallback_director_connect(this, swigCPtr, true, true);
  }

}
