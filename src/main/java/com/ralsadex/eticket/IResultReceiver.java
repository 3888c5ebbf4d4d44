/*
 * Binder interface that carries an integer result code and an optional Bundle to another process,
 * under the IResultReceiver descriptor string. Stub is the receiving side: it decodes incoming
 * transactions and calls onReceiveResult. Proxy is the sending side: it writes the same layout and
 * sends it one-way. asInterface chooses between the local object and a proxy.
 */
package com.ralsadex.eticket;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    void onReceiveResult(int resultCode, Bundle resultData);

    public abstract static class Stub extends Binder implements IResultReceiver {
        public Stub() {
            this.attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        /**
         * A null binder gives null. A binder in this process that already implements the interface
         * is returned as is, so no parceling happens. Any other binder is wrapped in a Proxy.
         */
        public static IResultReceiver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
                return localInterface != null && localInterface instanceof IResultReceiver ? (IResultReceiver) localInterface : new IResultReceiver.Stub.Proxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 carries a result laid out as the descriptor token, the result code, then a
            // flag of 1 followed by the Bundle, or 0 for null. This order must match
            // Proxy.onReceiveResult.
            switch (code) {
                case 1:
                    data.enforceInterface("android.support.v4.os.IResultReceiver");
                    int resultCode = data.readInt();
                    Bundle resultData;
                    if (0 != data.readInt()) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resultData = null;
                    }

                    this.onReceiveResult(resultCode, resultData);
                    return true;
                case 1598968902:
                    // Answers the platform's interface query by writing the descriptor string.
                    reply.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IResultReceiver {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    data.writeInt(resultCode);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // FLAG_ONEWAY returns without waiting, so no reply parcel is passed and the
                    // far side runs onReceiveResult asynchronously.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // The receiving process is gone; the result cannot be delivered.
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
