/*
 * Receiving side of the callback interface. Incoming Binder transactions have their interface
 * token checked and are dispatched to the abstract onLicensed and onError, which a subclass
 * implements.
 */
package com.xiaomi.gamecenter.license.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LicenseCallbackStub extends Binder implements ILicenseCallback
{
	/**
	 * Must match the token the calling side writes, because enforceInterface rejects a transaction
	 * whose token differs.
	 */
	private static final String DESCRIPTOR = "com.xiaomi.gamecenter.payment.ILicenseCallback";
	static final int TRANSACTION_onError = 2;
	static final int TRANSACTION_onLicensed = 1;

	public LicenseCallbackStub()
	{
		// Registers this object under the descriptor, so queryLocalInterface in the same process
		// returns it directly instead of a proxy.
		this.attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder()
	{
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
	{
		switch (code)
		{
		case TRANSACTION_onLicensed:
			data.enforceInterface(DESCRIPTOR);
			onLicensed();
			reply.writeNoException();
			return true;
		case TRANSACTION_onError:
			data.enforceInterface(DESCRIPTOR);
			// The error code is the single int that follows the interface token.
			onError(data.readInt());
			reply.writeNoException();
			return true;
		// Answers the framework's descriptor query without an interface token check.
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}

}
