/*
 * Binder interface through which a remote service reports the result of a verification: success,
 * or an integer error code.
 */
package com.xiaomi.gamecenter.license.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface ILicenseCallback extends IInterface
{
	void onLicensed() throws RemoteException;
	void onError(int i) throws RemoteException;
}
