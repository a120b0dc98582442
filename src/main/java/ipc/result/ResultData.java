/*
 * Carries a result callback across processes as a binder. writeToParcel puts the receiver's binder
 * into the parcel, creating a local receiver on the first write if none exists. The constructor
 * used by CREATOR turns that binder back into a ResultReceiver. Results reaching the local
 * receiver end in dispatchResult, which is empty here, so only a subclass that overrides it sees
 * them.
 */
package ipc.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable that carries a ResultReceiver binder
 */
@SuppressLint("BanParcelableUsage")
public class ResultData implements Parcelable {
    final Handler handler = null;
    ResultReceiver receiver;

    /**
     * A null binder in the parcel gives a null receiver, and a later write then creates a local
     * one in its place.
     */
    ResultData(Parcel in) {
        receiver = ResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The lock makes concurrent writes share one lazily created receiver instead of each
        // making its own.
        synchronized (this) {
            if (receiver == null) {
                receiver = new LocalResultReceiver();
            }

            out.writeStrongBinder(receiver.asBinder());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected void dispatchResult(int resultCode, Bundle resultData) {
    }


    /** Local-side IPC implementation stub class. */
    class LocalResultReceiver extends ResultReceiver.Stub {
        public LocalResultReceiver() {
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // With handler final and null as declared, every result goes straight to
            // dispatchResult on the thread that called onReceiveResult.
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                dispatchResult(resultCode, resultData);
            }
        }
    }

    /** Creator that restores ResultData from a parcel */
    public static final Parcelable.Creator<ResultData> CREATOR
            = new Parcelable.Creator<ResultData>() {
        @Override
        public ResultData createFromParcel(Parcel in) {
            return new ResultData(in);
        }

        @Override
        public ResultData[] newArray(int size) {
            return new ResultData[size];
        }
    };

    /**
     * Runnable that dispatches a result when posted to the handler.
     */
    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            dispatchResult(resultCode, resultData);
        }
    }
}
