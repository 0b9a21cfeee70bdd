/*
 * Defines the single binder call getAutoXML and its two sides. Stub, which a service extends,
 * unpacks incoming transactions, and Proxy, which a client gets from asInterface, packs the call
 * into a Parcel. Both sides must write and read the interface token, the two strings and the int
 * result in the same order.
 */
package com.drarorel.android.cajreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of AutoXMLService: builds the reflow ("auto") XML of a document. Written
 * in the form the aidl tool gives an interface.
 */
public interface IAutoXMLService extends IInterface {

	/** Makes xmlPath, the reflow XML of the document filePath; true when it was made. */
	boolean getAutoXML(String filePath, String xmlPath) throws RemoteException;

	abstract class Stub extends Binder implements IAutoXMLService {
		private static final String DESCRIPTOR = "com.drarorel.android.cajreader.IAutoXMLService";
		static final int TRANSACTION_getAutoXML = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			// Registering the descriptor lets queryLocalInterface find this object for callers in
			// the same process.
			attachInterface(this, DESCRIPTOR);
		}

		public static IAutoXMLService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// In the same process the Stub itself is returned and calls skip Parcels; otherwise a
			// Proxy wraps the remote binder.
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IAutoXMLService) {
				return (IAutoXMLService) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_getAutoXML:
					// Throws SecurityException when the token in the Parcel names a different
					// interface.
					data.enforceInterface(DESCRIPTOR);
					boolean result = getAutoXML(data.readString(), data.readString());
					reply.writeNoException();
					// The boolean travels as the int 1 or 0, and the Proxy reads any nonzero value
					// as true.
					reply.writeInt(result ? 1 : 0);
					return true;
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IAutoXMLService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public boolean getAutoXML(String filePath, String xmlPath) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(filePath);
					data.writeString(xmlPath);
					mRemote.transact(TRANSACTION_getAutoXML, data, reply, 0);
					// Rethrows any exception the remote side wrote, before the result is read.
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					// The Parcels come from a shared pool and are given back even when transact
					// throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
