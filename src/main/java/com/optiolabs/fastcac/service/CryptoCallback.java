/*
 * Binder interface through which a finished crypto operation reports back with a result code, an
 * optional request object and an optional file descriptor. CryptoCallbackStub is the receiving
 * side: it decodes incoming transactions and calls the implementer's onFinish. CryptoCallbackProxy
 * is the sending side: it packs the same three values into a Parcel in the same order and sends
 * them one-way. asInterface chooses between the two, returning the local object when the binder
 * lives in this process and a proxy around it otherwise.
 */
package com.optiolabs.fastcac.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.c.a.b.CryptoRequest;

public abstract interface CryptoCallback
  extends IInterface
{
  public abstract void onFinish(int resultCode, CryptoRequest data, ParcelFileDescriptor file)
    throws RemoteException;
  
  public static abstract class CryptoCallbackStub
    extends Binder
    implements CryptoCallback
  {
    /**
     * Proxy and stub must use the same token: the proxy writes it first in every call, and
     * enforceInterface on the stub side rejects a Parcel whose token differs.
     */
    private static final String DESCRIPTOR = "com.optiolabs.fastcac.service.CryptoCallback";
    /**
     * Transaction code shared by proxy and stub; if the two sides disagree, the call falls through
     * to the default branch of onTransact.
     */
    static final int TRANSACTION_onFinish = 1;
    
    public CryptoCallbackStub()
    {
      // Registering this object under the descriptor is what lets queryLocalInterface in
      // asInterface return it directly to callers in the same process.
      attachInterface(this, DESCRIPTOR);
    }
    
    /**
     * A null binder gives null. A binder created in this process yields the stub itself, so calls
     * skip parceling. Any other binder is wrapped in a proxy.
     */
    public static CryptoCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localIInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localIInterface != null) && ((localIInterface instanceof CryptoCallback))) {
        return (CryptoCallback)localIInterface;
      }
      return new CryptoCallbackProxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean bool;
      switch (code)
      {
      case TRANSACTION_onFinish: 
        // Must come first because the proxy writes the token before any data. A mismatched token
        // stops the call before onFinish runs.
        data.enforceInterface(DESCRIPTOR);
        int i = data.readInt();
        CryptoRequest localCryptoRequest = null;
        // Reads follow the proxy's write order exactly: result code, presence flag, request,
        // presence flag, descriptor. A flag of 0 means the sender passed null, so the object is
        // neither read nor built.
        if (data.readInt() != 0) {
          localCryptoRequest = CryptoRequest.CREATOR.createFromParcel(data);
        }
        ParcelFileDescriptor localParcelFileDescriptor = null;
        if (data.readInt() != 0) {
          localParcelFileDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
        }
        // Nothing is written to reply because the proxy sends this call one-way with a null reply
        // parcel.
        onFinish(i, localCryptoRequest, localParcelFileDescriptor);
        bool = true;
        break;
      case IBinder.INTERFACE_TRANSACTION: 
        // Answers the framework's interface query with the descriptor so a caller can check which
        // interface the binder serves.
        reply.writeString(DESCRIPTOR);
        bool = true;
        break;
      default: 
        // Any unknown code goes to Binder's default handling.
        bool = super.onTransact(code, data, reply, flags);
        break;
      }
      return bool;
    }
    
    private static class CryptoCallbackProxy
      implements CryptoCallback
    {
      private IBinder remote;
      
      CryptoCallbackProxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      public void onFinish(int resultCode, CryptoRequest data, ParcelFileDescriptor file)
        throws RemoteException
      {
        // Obtained from the Parcel pool and always returned by recycle in the finally block,
        // including when transact throws.
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken(DESCRIPTOR);
          localParcel.writeInt(resultCode);
          // Null objects are written as a single 0 flag and non-null ones as a 1 followed by their
          // contents; the stub relies on this flag to know whether to read an object.
          if (data != null)
          {
            localParcel.writeInt(1);
            data.writeToParcel(localParcel, 0);
          }
          else
          {
            localParcel.writeInt(0);
          }
          if (file != null)
          {
            localParcel.writeInt(1);
            file.writeToParcel(localParcel, 0);
          }
          else
          {
            localParcel.writeInt(0);
          }
          // FLAG_ONEWAY with no reply parcel: transact returns without waiting,
          // and an exception thrown inside onFinish never reaches this caller.
          this.remote.transact(TRANSACTION_onFinish, localParcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          localParcel.recycle();
        }
      }
    }
  }
}
