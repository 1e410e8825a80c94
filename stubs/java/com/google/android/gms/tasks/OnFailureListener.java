// Stand-in for Google Play services (tasks): called with a task's exception once it fails.
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
