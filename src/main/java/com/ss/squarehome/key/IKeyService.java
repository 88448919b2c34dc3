/*
 * Binder interface through which another process asks for an integer status, either for a fixed
 * default or for a named package. A client turns an IBinder into an IKeyService with
 * Stub.asInterface. Across processes it gets a Proxy that packs each call into a Parcel and sends
 * it with a transaction code. On the service side, Stub.onTransact unpacks the call and runs it on
 * the implementing subclass. Both sides must agree on the descriptor and on codes 1 and 2.
 */
package com.ss.squarehome.key;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKeyService extends IInterface {
    int getStatus() throws RemoteException;
    int getStatusFor(String packageName) throws RemoteException;

    public abstract static class Stub extends Binder implements IKeyService {
        private static final String DESCRIPTOR = "com.ss.squarehome.key.IKeyService";
        static final int TRANSACTION_getStatus = 1;
        static final int TRANSACTION_getStatusFor = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process, and
         * otherwise a Proxy that forwards calls through the binder.
         */
        public static IKeyService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IKeyService) {
                return (IKeyService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getStatus:
                    // Rejects a parcel whose leading token is not this descriptor, so only callers
                    // written against this interface reach the implementation.
                    data.enforceInterface(DESCRIPTOR);
                    int res = this.getStatus();
                    reply.writeNoException();
                    reply.writeInt(res);
                    return true;
                case TRANSACTION_getStatusFor:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the package name in the same order the Proxy wrote it, right after the
                    // token.
                    String packageName = data.readString();
                    int res2 = this.getStatusFor(packageName);
                    reply.writeNoException();
                    reply.writeInt(res2);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IKeyService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getStatus, data, reply, 0);
                    // Rethrows here an exception the service wrote in place of a result; otherwise
                    // it consumes the no-exception marker so readInt gets the status.
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    // Parcels come from a shared pool and go back to it in finally, even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStatusFor(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_getStatusFor, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

}
