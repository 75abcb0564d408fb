/*
 * Client-side proxy that turns a verify call into one Binder transaction to a remote service. The
 * channel code and the callback's binder are written after the interface token, and the integer
 * result is read back from the reply.
 */
package com.xiaomi.gamecenter.license.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class LicenseServiceProxy implements ILicenseService
{
	private IBinder remote;

	LicenseServiceProxy(IBinder remote)
	{
		this.remote = remote;
	}

	@Override
	public final int verify(String channelCode, ILicenseCallback callback)
			throws RemoteException
	{
		android.os.Parcel data = android.os.Parcel.obtain();
		android.os.Parcel reply = android.os.Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.xiaomi.gamecenter.payment.ILicenseInterface");
			data.writeString(channelCode);
			// A null callback is sent as a null binder; otherwise the remote side receives the
			// callback's binder and can call back into this process through it.
			data.writeStrongBinder((callback != null ? callback.asBinder()
					: null));
			remote.transact(LicenseServiceStub.TRANSACTION_verify, data, reply,
					0);
			// Rethrows any exception the remote side recorded, before the result int is read.
			reply.readException();
			return reply.readInt();
		} finally
		{
			// Both parcels are recycled in finally, so they go back to the pool even when transact
			// or readException throws.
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
