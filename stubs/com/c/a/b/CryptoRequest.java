// Stand-in for the FastCAC client library's result parcel com.c.a.b.CryptoRequest (shrunk name; the
// FastCAC client is not served by any registry). It carries the bytes a FastCAC operation produced.
package com.c.a.b;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result data of a FastCAC crypto request.
 */
public class CryptoRequest implements Parcelable {

    public byte[] bytes;

    public CryptoRequest(byte[] bytes) {
        this.bytes = bytes;
    }

    protected CryptoRequest(Parcel in) {
        bytes = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(bytes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CryptoRequest> CREATOR = new Parcelable.Creator<CryptoRequest>() {
        @Override
        public CryptoRequest createFromParcel(Parcel in) {
            return new CryptoRequest(in);
        }

        @Override
        public CryptoRequest[] newArray(int size) {
            return new CryptoRequest[size];
        }
    };
}
