/*
 * Receives bind results for License. On connect it stores the proxy from
 * LicenseServiceStub.asInterface and starts a check; on disconnect it clears the proxy and the
 * checking flag, so the next LicenseConnectTask binds again.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.gamecenter.license.aidl.LicenseServiceStub;

/**
 * License服务连接，连接成功后开始校验
 */
final class LicenseServiceConnection implements ServiceConnection {
    private License license;

    LicenseServiceConnection(License license) {
        this.license = license;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder service) {
        license.service = LicenseServiceStub
                .asInterface(service);
        // Called on every connection, including a reconnect by the system, without looking at the
        // checking flag.
        license.startCheck();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        license.service = null;
        // Clearing checking allows a new check once a proxy is set again.
        license.checking = false;
    }
}
