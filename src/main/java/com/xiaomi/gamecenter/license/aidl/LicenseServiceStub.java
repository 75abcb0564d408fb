/*
 * Server-side base for the verify service, plus the static asInterface factory that clients use.
 * asInterface returns the local implementation when the binder lives in this process and wraps it
 * in LicenseServiceProxy otherwise. onTransact unpacks verify requests, wraps the received
 * callback binder in the same way, calls verify, and writes its result into the reply.
 */
package com.xiaomi.gamecenter.license.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LicenseServiceStub extends Binder implements ILicenseService
{
	private static final String DESCRIPTOR = "com.xiaomi.gamecenter.payment.ILicenseInterface";
	static final int TRANSACTION_verify = 1;

	public static ILicenseService asInterface(IBinder obj)
	{
		if (obj == null)
		{
			return null;
		}
		IInterface iin = obj
				.queryLocalInterface("com.xiaomi.gamecenter.payment.ILicenseInterface");
		// A remote binder, or a local object of another type, is wrapped in a proxy.
		if (iin == null || !(iin instanceof ILicenseService))
		{
			return new LicenseServiceProxy(obj);
		}
		return ((ILicenseService) iin);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
	{
		switch (code)
		{
		case TRANSACTION_verify:
			data.enforceInterface(DESCRIPTOR);
			String channelCode = data.readString();
			IBinder binder = data.readStrongBinder();
			ILicenseCallback callback;
			if (binder == null)
			{
				callback = null;
			}
			else
			{
				IInterface iin = binder
						.queryLocalInterface("com.xiaomi.gamecenter.payment.ILicenseCallback");
				// A callback from another process is reached through LicenseCallbackProxy, while a
				// callback object in this process is called directly.
				callback = iin != null && iin instanceof ILicenseCallback
						? (ILicenseCallback) iin
						: new LicenseCallbackProxy(binder);
			}
			int result = this.verify(channelCode, callback);
			// The no-exception marker must come before the result, matching the proxy's order of
			// readException and then readInt.
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}
}
