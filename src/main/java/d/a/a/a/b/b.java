/*
 * Client builder whose buildClient creates a k5 from the given context, looper, client settings
 * and connection callbacks.
 */
package d.a.a.a.b;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.internal.clearcut.k5;

final class b extends com.google.android.gms.common.api.Api.AbstractClientBuilder {

    @Override
    public final com.google.android.gms.common.api.Api.Client buildClient(Context context, Looper looper,
            com.google.android.gms.common.internal.ClientSettings settings, Object options,
            com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks callbacks,
            com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener failedListener) {
        // The options object is not passed on, so any options supplied to the builder have no
        // effect here.
        return new k5(context, looper, settings, callbacks, failedListener);
    }
}
