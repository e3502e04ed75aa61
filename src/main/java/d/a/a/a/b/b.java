package d.a.a.a.b;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.internal.clearcut.k5;

final class b extends com.google.android.gms.common.api.a.a_2 {

    @Override
    public final com.google.android.gms.common.api.a.f_2 a(Context context, Looper looper,
            com.google.android.gms.common.internal.c_2 settings, Object options,
            com.google.android.gms.common.api.d_2.a callbacks,
            com.google.android.gms.common.api.d_2.b failedListener) {
        // Passes context, looper, settings and both callbacks to k5. options is ignored.
        return new k5(context, looper, settings, callbacks, failedListener);
    }
}
