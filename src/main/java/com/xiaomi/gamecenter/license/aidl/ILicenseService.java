/*
 * Binder interface for asking a remote service to verify a channel id, with the outcome delivered
 * through the callback.
 */
package com.xiaomi.gamecenter.license.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface ILicenseService extends IInterface
{
	int verify(String channelId, ILicenseCallback callback) throws RemoteException;
}
