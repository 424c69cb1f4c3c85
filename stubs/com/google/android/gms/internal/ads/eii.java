// Stand-in for an ads SDK class: no ad is ever served. Ads manager.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public class eii {
    public void a(lp lp) throws RemoteException {
    }

    public void a() throws RemoteException {
    }

    public void a(String appId, Object callback) throws RemoteException {
    }

    public void a(k_2 configuration) throws RemoteException {
    }
}
