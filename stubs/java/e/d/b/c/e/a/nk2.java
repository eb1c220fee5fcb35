// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: the ad loader: Y3 the orientation, R3 the callback, X2 loads.
package e.d.b.c.e.a;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzvx;

public interface nk2 {
    void Y3(zzvx orientation) throws RemoteException;

    void R3(gf2 callback) throws RemoteException;

    void X2(gm2 request) throws RemoteException;
}
