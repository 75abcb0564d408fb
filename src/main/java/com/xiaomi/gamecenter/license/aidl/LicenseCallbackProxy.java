/*
 * Client-side Binder proxy for the license callback. Each method packs its call into a Parcel with
 * the interface token and sends it to the remote binder, then rethrows any exception the remote
 * side wrote into the reply.
 */
package com.xiaomi.gamecenter.license.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class LicenseCallbackProxy implements ILicenseCallback
{
	private IBinder remote;

	LicenseCallbackProxy(IBinder remote)
	{
		this.remote = remote;
	}

	@Override
	public final void onLicensed() throws RemoteException
	{
		transact(LicenseCallbackStub.TRANSACTION_onLicensed, null);
	}

	@Override
	public final void onError(int i) throws RemoteException
	{
		transact(LicenseCallbackStub.TRANSACTION_onError, i);
	}

	// Writes the interface token (and the error code, if any), then sends the call to the remote side.
	private void transact(int code, Integer arg) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.xiaomi.gamecenter.payment.ILicenseCallback");
			if (arg != null)
			{
				data.writeInt(arg);
			}
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally
		{
			// Both parcels are recycled even when transact throws.
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final IBinder asBinder()
	{
		return this.remote;
	}
}
