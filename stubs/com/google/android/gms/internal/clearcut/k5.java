/*
 * Stand-in for play-services' internal clearcut client (no public name, not served): a GmsClient
 * built from the settings and callbacks that d.a.a.a.b.b hands it.
 */
package com.google.android.gms.internal.clearcut;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public class k5 extends GmsClient<IInterface> {

    public k5(Context context, Looper looper, ClientSettings settings,
            GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        super(context, looper, 40, settings, callbacks, failedListener);
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.clearcut.service.START";
    }

    @Override
    protected String getServiceDescriptor() {
        return "com.google.android.gms.clearcut.internal.IClearcutLoggerService";
    }

    @Override
    protected IInterface createServiceInterface(final IBinder binder) {
        return new IInterface() {
            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }
}
