package androidx.window.layout;

import android.app.Activity;

public interface s_2 {
    void b(Activity activity, o.a_2 handler, androidx.fragment.app.v_2 listener);

    void a(s0.a_2 consumer);
}
