/*
 * Single-method callback through which a caller receives results packed in an Android Bundle.
 */
package com.welvetro.hippo_10.component.openfile;

import android.os.Bundle;

public interface CallbackBundle {
    public void callback(Bundle bundle);
}
