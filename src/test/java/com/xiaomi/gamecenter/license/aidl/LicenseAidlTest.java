/*
 * Checks the binder plumbing of the license interfaces within one process. A service stub and a
 * callback stub are joined through proxies, so every call is marshalled as a transaction. The
 * service's verify receives the callback as a proxy and calls both callback methods back across
 * the binder. Its return value comes back through the service proxy.
 */
package com.xiaomi.gamecenter.license.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseAidlTest {
    @Test
    public void verifyAndBothCallbacksCrossTheBinder() throws RemoteException {
        final List<String> calls = new ArrayList<>();
        final List<ILicenseCallback> received = new ArrayList<>();
        LicenseServiceStub service = new LicenseServiceStub() {
            @Override
            public int verify(String channelId, ILicenseCallback callback) throws RemoteException {
                calls.add("verify " + channelId);
                received.add(callback);
                callback.onLicensed();
                callback.onError(-2);
                // The caller checks this value, so it must survive the reply parcel.
                return 7;
            }

            @Override
            public IBinder asBinder() {
                // Returning the stub as its own binder lets the proxy transact straight into it.
                return this;
            }
        };
        final LicenseCallbackStub game = new LicenseCallbackStub() {
            @Override
            public void onLicensed() {
                calls.add("licensed");
            }

            @Override
            public void onError(int i) {
                calls.add("error " + i);
            }
        };
        // The game's callback as another process sees it: no local interface, transactions only.
        Binder remoteGame = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return game.transact(code, data, reply, flags);
            }
        };

        ILicenseService proxy = new LicenseServiceProxy(service.asBinder());
        assertEquals(7, proxy.verify("meng_100_1_android", new LicenseCallbackProxy(remoteGame)));
        // remoteGame has no local interface attached, so the service side wraps it in a new proxy
        // instead of reaching the game object.
        assertTrue(received.get(0) instanceof LicenseCallbackProxy);
        // The order shows that both callbacks ran inside verify, before it returned.
        assertEquals(Arrays.asList("verify meng_100_1_android", "licensed", "error -2"), calls);
    }
}
