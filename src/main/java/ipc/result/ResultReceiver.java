/*
 * Defines a one-method binder interface that sends an int result code and an optional Bundle, with
 * a Stub for the receiving side and a Proxy for the sending side. asInterface returns the local
 * object when the binder lives in this process and wraps it in a Proxy otherwise. The Proxy writes
 * the descriptor token, the code, a presence flag and the Bundle into a parcel. The Stub's
 * onTransact checks the token, reads the same fields in the same order and calls onReceiveResult.
 */
package ipc.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that delivers a result code and optional result data
 */
public interface ResultReceiver extends IInterface {

    /** Local-side IPC implementation stub class.  */
    abstract class Stub extends Binder implements ResultReceiver {
        /**
         * Both sides must use this exact string: the Proxy writes it as the interface token and
         * onTransact enforces it, so a call carrying any other token is rejected.
         */
        private static final String DESCRIPTOR = "android.support.v4.os.IResultReceiver";

        static final int TRANSACTION_onReceiveResult = (IBinder.FIRST_CALL_TRANSACTION);

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a ResultReceiver interface, generating a
         * proxy if needed.
         */
        public static ResultReceiver asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds the object only when attachInterface ran on it in this
            // process, so a binder from another process gets a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ResultReceiver))) {
                return (ResultReceiver) iin;
            }
            return new ResultReceiver.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onReceiveResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode;
                    resultCode = data.readInt();
                    Bundle resultData;
                    // A nonzero flag means a Bundle follows and zero maps to null, mirroring the 1
                    // or 0 the Proxy writes.
                    if ((0 != data.readInt())) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resultData = null;
                    }
                    this.onReceiveResult(resultCode, resultData);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements ResultReceiver {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            /** Implementation used when the remote transaction is not delivered */
            public static ResultReceiver defaultImpl;

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) throws RemoteException {
                android.os.Parcel parcel = android.os.Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeInt(resultCode);
                    if ((resultData != null)) {
                        parcel.writeInt(1);
                        resultData.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // FLAG_ONEWAY sends without waiting for the receiver, so no reply parcel is
                    // passed and exceptions thrown by the remote onReceiveResult do not return
                    // here.
                    boolean status = remote.transact(Stub.TRANSACTION_onReceiveResult, parcel, null, android.os.IBinder.FLAG_ONEWAY);
                    // transact returns false when the call was not delivered. A registered
                    // defaultImpl then gets the same result locally; with none set, the result is
                    // dropped.
                    if (!status && ResultReceiver.Stub.getDefaultImpl() != null) {
                        ResultReceiver.Stub.getDefaultImpl().onReceiveResult(resultCode, resultData);
                        return;
                    }
                } finally {
                    // The parcel came from the pool through obtain, so it is handed back on every
                    // path, including the early return and exceptions.
                    parcel.recycle();
                }
            }
        }

        /**
         * Get the default implementation of the receiver — returns <code>null</code>
         * if it is not set.
         */
        public static ResultReceiver getDefaultImpl() {
            return ResultReceiver.Stub.Proxy.defaultImpl;
        }

    }

    /**
     * Receives a result code and optional result data
     */
    public void onReceiveResult(int resultCode, Bundle data) throws RemoteException;
}
