package com.optiolabs.fastcac.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.c.a.b.CryptoRequest;

/**
 * Binder callback that carries an int, an optional request and an optional file descriptor back to
 * the client.
 */
public abstract interface CryptoCallback
  extends IInterface
{
  public abstract void onFinish(int paramInt, CryptoRequest paramCryptoRequest, ParcelFileDescriptor paramParcelFileDescriptor)
    throws RemoteException;
  
  public static abstract class CryptoCallbackStub
    extends Binder
    implements CryptoCallback
  {
    /**
     * Must equal the token the proxy writes and the stub enforces. A different string makes
     * enforceInterface reject every incoming call.
     */
    private static final String DESCRIPTOR = "com.optiolabs.fastcac.service.CryptoCallback";
    static final int TRANSACTION_onFinish = 1;
    
    public CryptoCallbackStub()
    {
      attachInterface(this, "com.optiolabs.fastcac.service.CryptoCallback");
    }
    
    /**
     * Returns the local object itself when the binder lives in this process, so no parceling
     * happens. A null binder gives null.
     */
    public static CryptoCallback asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null) {
        return null;
      }
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.optiolabs.fastcac.service.CryptoCallback");
      if ((localIInterface != null) && ((localIInterface instanceof CryptoCallback))) {
        return (CryptoCallback)localIInterface;
      }
      return new CryptoCallbackProxy(paramIBinder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      boolean bool;
      switch (paramInt1)
      {
      case 1: 
        paramParcel1.enforceInterface("com.optiolabs.fastcac.service.CryptoCallback");
        int i = paramParcel1.readInt();
        CryptoRequest localCryptoRequest = null;
        // A leading 0 means the sender passed null. Reads must follow the proxy's write order
        // exactly: int, request flag and request, descriptor flag and descriptor.
        if (paramParcel1.readInt() != 0) {
          localCryptoRequest = CryptoRequest.CREATOR.createFromParcel(paramParcel1);
        }
        ParcelFileDescriptor localParcelFileDescriptor = null;
        if (paramParcel1.readInt() != 0) {
          localParcelFileDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(paramParcel1);
        }
        onFinish(i, localCryptoRequest, localParcelFileDescriptor);
        bool = true;
        break;
      case 1598968902: 
        paramParcel2.writeString("com.optiolabs.fastcac.service.CryptoCallback");
        bool = true;
        break;
      default: 
        bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        break;
      }
      return bool;
    }
    
    private static class CryptoCallbackProxy
      implements CryptoCallback
    {
      private IBinder remote;
      
      CryptoCallbackProxy(IBinder paramIBinder)
      {
        this.remote = paramIBinder;
      }
      
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      public void onFinish(int paramInt, CryptoRequest paramCryptoRequest, ParcelFileDescriptor paramParcelFileDescriptor)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.optiolabs.fastcac.service.CryptoCallback");
          localParcel.writeInt(paramInt);
          if (paramCryptoRequest != null)
          {
            localParcel.writeInt(1);
            paramCryptoRequest.writeToParcel(localParcel, 0);
          }
          else
          {
            localParcel.writeInt(0);
          }
          if (paramParcelFileDescriptor != null)
          {
            localParcel.writeInt(1);
            paramParcelFileDescriptor.writeToParcel(localParcel, 0);
          }
          else
          {
            localParcel.writeInt(0);
          }
          // Flag 1 with no reply parcel is IBinder.FLAG_ONEWAY. transact returns without waiting,
          // and an exception thrown inside onFinish never reaches this caller.
          this.remote.transact(1, localParcel, null, 1);
        }
        finally
        {
          // Returns the parcel to the pool even when writing or transact throws.
          localParcel.recycle();
        }
      }
    }
  }
}
