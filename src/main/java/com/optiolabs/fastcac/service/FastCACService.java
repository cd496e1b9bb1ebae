/*
 * Binder interface for a crypto service whose calls take strings, byte arrays, ints, a boolean and
 * file descriptors, and whose outcomes come back through a CryptoCallback. ServiceProxy turns each
 * call into a Parcel tagged with a fixed transaction code. ServiceStub.onTransact reads the same
 * fields in the same order and dispatches to the implementing method. Every call except getStatus
 * is sent one-way with no reply. getStatus waits for a reply that holds an exception marker
 * followed by an int. Callbacks travel as binders and the receiving side wraps them again through
 * CryptoCallbackStub.asInterface.
 */
package com.optiolabs.fastcac.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public abstract interface FastCACService
  extends IInterface
{
  /**
   * Like every void method here, it returns to the caller at once through the proxy; any result
   * arrives later through the callback.
   */
  public abstract void cancelTask(String paramString, CryptoCallback callback)
    throws RemoteException;
  
  public abstract void decryptBlock(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, CryptoCallback callback)
    throws RemoteException;
  
  public abstract void decryptFileWithKey(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, ParcelFileDescriptor file, byte[] paramArrayOfByte3, CryptoCallback callback)
    throws RemoteException;
  
  public abstract void decryptStream(byte[] paramArrayOfByte1, ParcelFileDescriptor file, byte[] paramArrayOfByte2, CryptoCallback callback)
    throws RemoteException;
  
  public abstract void encryptBlock(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, CryptoCallback callback)
    throws RemoteException;
  
  public abstract void encryptData(String paramString, byte[] paramArrayOfByte, int paramInt, CryptoCallback callback)
    throws RemoteException;
  
  public abstract void encryptFileWithKey(String pin, byte[] input, ParcelFileDescriptor file, int paramInt1, boolean paramBoolean, byte[] encryptionCert, CryptoCallback callback)
    throws RemoteException;
  
  public abstract void encryptStream(String pin, byte[] input, ParcelFileDescriptor file, int paramInt, CryptoCallback callback)
    throws RemoteException;
  
  /**
   * The only method that blocks and returns a value across the binder.
   */
  public abstract int getStatus(String sessionName)
    throws RemoteException;
  
  public abstract void registerCallback(CryptoCallback callback)
    throws RemoteException;
  
  public abstract void scheduleTask(String pin, int index, CryptoCallback callback)
    throws RemoteException;
  
  public abstract void stageData(String paramString, byte[] paramArrayOfByte, int paramInt, CryptoCallback callback)
    throws RemoteException;
  
  public abstract void stageStream(byte[] paramArrayOfByte1, ParcelFileDescriptor file, byte[] paramArrayOfByte2, CryptoCallback callback)
    throws RemoteException;
  
  public static abstract class ServiceStub
    extends Binder
    implements FastCACService
  {
    /**
     * Returns null for a null binder. If the binder has a local object registered under the
     * service descriptor that implements this interface, that object is returned as is. Otherwise
     * calls go through a ServiceProxy.
     */
    public static FastCACService asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localIInterface = binder.queryLocalInterface("com.optiolabs.fastcac.service.IFastCACService");
      if ((localIInterface != null) && ((localIInterface instanceof FastCACService))) {
        return (FastCACService)localIInterface;
      }
      return new ServiceProxy(binder);
    }
    
    /**
     * The case numbers here and the transaction codes in ServiceProxy must stay in step. For
     * example, the proxy's cancelTask sends 6 and case 6 calls cancelTask. Changing a code or the
     * order of fields on one side only makes the other side misread the Parcel.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Every handled code counts as consumed; only the default branch can report false, by way of
      // Binder's own onTransact.
      boolean bool = true;
      switch (code)
      {
      case 1: 
        // Each case checks the interface token before reading anything, because the proxy writes
        // the token ahead of the arguments.
        data.enforceInterface("com.optiolabs.fastcac.service.IFastCACService");
        // A null binder becomes a null callback, a local callback object is used directly, and a
        // remote one is wrapped in a proxy.
        registerCallback(CryptoCallback.CryptoCallbackStub.asInterface(data.readStrongBinder()));
        break;
      case 2: 
        data.enforceInterface("com.optiolabs.fastcac.service.IFastCACService");
        int i3 = getStatus(data.readString());
        // The exception marker must be written before the int, because the proxy's getStatus calls
        // readException before readInt.
        reply.writeNoException();
        reply.writeInt(i3);
        break;
      case 3: 
        data.enforceInterface("com.optiolabs.fastcac.service.IFastCACService");
        // Java evaluates arguments left to right, so the first createByteArray reads the first
        // array the proxy wrote and the second reads the second.
        encryptBlock(data.createByteArray(), data.createByteArray(), CryptoCallback.CryptoCallbackStub.asInterface(data.readStrongBinder()));
        break;
      case 4: 
        data.enforceInterface("com.optiolabs.fastcac.service.IFastCACService");
        String str5 = data.readString();
        byte[] arrayOfByte8 = data.createByteArray();
        int i2 = data.readInt();
        CryptoCallback localCryptoCallback3 = CryptoCallback.CryptoCallbackStub.asInterface(data.readStrongBinder());
        // Fields are read into locals in wire order (string, bytes, int, callback) before the
        // call, so the read sequence does not depend on the call's parameter order.
        encryptData(str5, arrayOfByte8, i2, localCryptoCallback3);
        break;
      case 5: 
        data.enforceInterface("com.optiolabs.fastcac.service.IFastCACService");
        String str4 = data.readString();
        int i1 = data.readInt();
        CryptoCallback localCryptoCallback2 = CryptoCallback.CryptoCallbackStub.asInterface(data.readStrongBinder());
        // This case writes nothing to reply; the proxy sends it one-way with a null reply parcel,
        // which holds for every case except 2.
        scheduleTask(str4, i1, localCryptoCallback2);
        break;
      case 6: 
        data.enforceInterface("com.optiolabs.fastcac.service.IFastCACService");
        String str3 = data.readString();
        CryptoCallback localCryptoCallback1 = CryptoCallback.CryptoCallbackStub.asInterface(data.readStrongBinder());
        // The string is read before the callback binder because the proxy's cancelTask writes them
        // in that order.
        cancelTask(str3, localCryptoCallback1);
        break;
      case 7: 
        data.enforceInterface("com.optiolabs.fastcac.service.IFastCACService");
        String str2 = data.readString();
        byte[] arrayOfByte7 = data.createByteArray();
        int n = data.readInt();
        CryptoCallback localCryptoCallback = CryptoCallback.CryptoCallbackStub.asInterface(data.readStrongBinder());
        // Same wire layout as case 4 (string, bytes, int, callback), but it dispatches to
        // stageData.
        stageData(str2, arrayOfByte7, n, localCryptoCallback);
        break;
      case 8: 
        data.enforceInterface("com.optiolabs.fastcac.service.IFastCACService");
        byte[] arrayOfByte6 = data.createByteArray();
        byte[] arrayOfByte5 = data.createByteArray();
        byte[] arrayOfByte4 = data.createByteArray();
        CryptoCallback localCryptoCallback10 = CryptoCallback.CryptoCallbackStub.asInterface(data.readStrongBinder());
        // Three byte arrays are read in sequence; the first array written by the proxy becomes the
        // first argument.
        decryptBlock(arrayOfByte6, arrayOfByte5, arrayOfByte4, localCryptoCallback10);
        break;
      case 9: 
        data.enforceInterface("com.optiolabs.fastcac.service.IFastCACService");
        String str1 = data.readString();
        byte[] arrayOfByte3 = data.createByteArray();
        ParcelFileDescriptor localParcelFileDescriptor5 = null;
        // A presence flag comes before each descriptor. 0 means the sender passed null, so no
        // descriptor is read and the method receives null.
        if (data.readInt() != 0) {
          localParcelFileDescriptor5 = ParcelFileDescriptor.CREATOR.createFromParcel(data);
        }
        int m = data.readInt();
        CryptoCallback localCryptoCallback9 = CryptoCallback.CryptoCallbackStub.asInterface(data.readStrongBinder());
        // The int is read after the optional descriptor, matching the proxy's write order for
        // encryptStream.
        encryptStream(str1, arrayOfByte3, localParcelFileDescriptor5, m, localCryptoCallback9);
        break;
      case 10: 
        data.enforceInterface("com.optiolabs.fastcac.service.IFastCACService");
        byte[] arrayOfByte2 = data.createByteArray();
        ParcelFileDescriptor localParcelFileDescriptor2 = null;
        if (data.readInt() != 0) {
          localParcelFileDescriptor2 = ParcelFileDescriptor.CREATOR.createFromParcel(data);
        }
        byte[] arrayOfByte1 = data.createByteArray();
        CryptoCallback localCryptoCallback8 = CryptoCallback.CryptoCallbackStub.asInterface(data.readStrongBinder());
        // Both byte arrays come around the optional descriptor: bytes, flag and descriptor, bytes,
        // callback.
        decryptStream(arrayOfByte2, localParcelFileDescriptor2, arrayOfByte1, localCryptoCallback8);
        break;
      case 11: 
        data.enforceInterface("com.optiolabs.fastcac.service.IFastCACService");
        byte[] arrayOfByte12 = data.createByteArray();
        ParcelFileDescriptor localParcelFileDescriptor1 = null;
        if (data.readInt() != 0) {
          localParcelFileDescriptor1 = ParcelFileDescriptor.CREATOR.createFromParcel(data);
        }
        byte[] arrayOfByte13 = data.createByteArray();
        CryptoCallback localCryptoCallback7 = CryptoCallback.CryptoCallbackStub.asInterface(data.readStrongBinder());
        // Same wire layout as case 10 but dispatches to stageStream; only the code tells the two
        // apart.
        stageStream(arrayOfByte12, localParcelFileDescriptor1, arrayOfByte13, localCryptoCallback7);
        break;
      case 12: 
        data.enforceInterface("com.optiolabs.fastcac.service.IFastCACService");
        String str6 = data.readString();
        byte[] arrayOfByte9 = data.createByteArray();
        ParcelFileDescriptor localParcelFileDescriptor4 = null;
        if (data.readInt() != 0) {
          localParcelFileDescriptor4 = ParcelFileDescriptor.CREATOR.createFromParcel(data);
        }
        int i = data.readInt();
        // The boolean travels as an int and any nonzero value counts as true. The proxy writes 1
        // for true and 0 for false.
        boolean bool1 = data.readInt() != 0;
        byte[] arrayOfByte10 = data.createByteArray();
        CryptoCallback localCryptoCallback6 = CryptoCallback.CryptoCallbackStub.asInterface(data.readStrongBinder());
        // Seven fields in order: string, bytes, optional descriptor, int, boolean, bytes,
        // callback.
        encryptFileWithKey(str6, arrayOfByte9, localParcelFileDescriptor4, i, bool1, arrayOfByte10, localCryptoCallback6);
        break;
      case 13: 
        data.enforceInterface("com.optiolabs.fastcac.service.IFastCACService");
        byte[] arrayOfByte11 = data.createByteArray();
        byte[] arrayOfByte14 = data.createByteArray();
        ParcelFileDescriptor localParcelFileDescriptor3 = null;
        if (data.readInt() != 0) {
          localParcelFileDescriptor3 = ParcelFileDescriptor.CREATOR.createFromParcel(data);
        }
        byte[] arrayOfByte15 = data.createByteArray();
        CryptoCallback localCryptoCallback5 = CryptoCallback.CryptoCallbackStub.asInterface(data.readStrongBinder());
        // Two byte arrays, then the optional descriptor, then a third array and the callback.
        decryptFileWithKey(arrayOfByte11, arrayOfByte14, localParcelFileDescriptor3, arrayOfByte15, localCryptoCallback5);
        break;
      case IBinder.INTERFACE_TRANSACTION: 
        // Replies to the framework's interface query with the service descriptor.
        reply.writeString("com.optiolabs.fastcac.service.IFastCACService");
        break;
      default: 
        // Codes outside 1 to 13 go to Binder's default handling, whose boolean result is returned.
        bool = super.onTransact(code, data, reply, flags);
        break;
      }
      return bool;
    }
    
    /**
     * Client-side implementation that writes each call's arguments into a Parcel and sends it to
     * the remote binder with that call's transaction code.
     */
    private static class ServiceProxy
      implements FastCACService
    {
      /**
       * The binder every call is sent through; asBinder hands it back so a caller can pass the
       * service along as a binder.
       */
      private IBinder remote;
      
      ServiceProxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      public void cancelTask(String paramString, CryptoCallback callback)
        throws RemoteException
      {
        // Each method obtains a pooled Parcel and recycles it in finally, so the Parcel returns to
        // the pool even when transact throws.
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.optiolabs.fastcac.service.IFastCACService");
          localParcel.writeString(paramString);
          // A null callback is sent as a null binder, which the stub turns back into a null
          // callback.
          localParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // FLAG_ONEWAY with a null reply parcel: the call returns without waiting, and exceptions
          // raised by the service are not delivered here.
          this.remote.transact(6, localParcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public void decryptBlock(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3, CryptoCallback callback)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.optiolabs.fastcac.service.IFastCACService");
          localParcel.writeByteArray(paramArrayOfByte1);
          localParcel.writeByteArray(paramArrayOfByte2);
          localParcel.writeByteArray(paramArrayOfByte3);
          localParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // One-way with a null reply, as in cancelTask; code 8 selects decryptBlock in the stub.
          this.remote.transact(8, localParcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public void decryptFileWithKey(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, ParcelFileDescriptor file, byte[] paramArrayOfByte3, CryptoCallback callback)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.optiolabs.fastcac.service.IFastCACService");
          localParcel.writeByteArray(paramArrayOfByte1);
          localParcel.writeByteArray(paramArrayOfByte2);
          // The 1 or 0 flag tells the stub whether a descriptor follows; it must precede the
          // descriptor or the stub reads the fields out of order.
          if (file != null)
          {
            localParcel.writeInt(1);
            file.writeToParcel(localParcel, 0);
          }
          else
          {
            localParcel.writeInt(0);
          }
          localParcel.writeByteArray(paramArrayOfByte3);
          localParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Code 13 selects decryptFileWithKey in the stub.
          this.remote.transact(13, localParcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public void decryptStream(byte[] paramArrayOfByte1, ParcelFileDescriptor file, byte[] paramArrayOfByte2, CryptoCallback callback)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.optiolabs.fastcac.service.IFastCACService");
          localParcel.writeByteArray(paramArrayOfByte1);
          if (file != null)
          {
            localParcel.writeInt(1);
            file.writeToParcel(localParcel, 0);
          }
          else
          {
            localParcel.writeInt(0);
          }
          localParcel.writeByteArray(paramArrayOfByte2);
          localParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Code 10; stageStream has the same layout and is told apart only by its code 11.
          this.remote.transact(10, localParcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public void encryptBlock(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, CryptoCallback callback)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.optiolabs.fastcac.service.IFastCACService");
          localParcel.writeByteArray(paramArrayOfByte1);
          localParcel.writeByteArray(paramArrayOfByte2);
          localParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Code 3 selects encryptBlock in the stub.
          this.remote.transact(3, localParcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public void encryptData(String paramString, byte[] paramArrayOfByte, int paramInt, CryptoCallback callback)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.optiolabs.fastcac.service.IFastCACService");
          localParcel.writeString(paramString);
          localParcel.writeByteArray(paramArrayOfByte);
          localParcel.writeInt(paramInt);
          localParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Code 4; stageData sends the same layout under code 7.
          this.remote.transact(4, localParcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public void encryptFileWithKey(String pin, byte[] input, ParcelFileDescriptor file, int paramInt, boolean paramBoolean, byte[] encryptionCert, CryptoCallback callback)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.optiolabs.fastcac.service.IFastCACService");
          localParcel.writeString(pin);
          localParcel.writeByteArray(input);
          if (file != null)
          {
            localParcel.writeInt(1);
            file.writeToParcel(localParcel, 0);
          }
          else
          {
            localParcel.writeInt(0);
          }
          localParcel.writeInt(paramInt);
          // The boolean is sent as 1 or 0 because the stub reads it back with readInt and compares
          // it to zero.
          localParcel.writeInt(paramBoolean ? 1 : 0);
          localParcel.writeByteArray(encryptionCert);
          localParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Code 12 selects encryptFileWithKey in the stub.
          this.remote.transact(12, localParcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public void encryptStream(String pin, byte[] input, ParcelFileDescriptor file, int paramInt, CryptoCallback callback)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.optiolabs.fastcac.service.IFastCACService");
          localParcel.writeString(pin);
          localParcel.writeByteArray(input);
          if (file != null)
          {
            localParcel.writeInt(1);
            file.writeToParcel(localParcel, 0);
          }
          else
          {
            localParcel.writeInt(0);
          }
          localParcel.writeInt(paramInt);
          localParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Code 9 selects encryptStream in the stub.
          this.remote.transact(9, localParcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public int getStatus(String sessionName)
        throws RemoteException
      {
        // Only a fallback: on success the method returns the value read from the reply, and on
        // failure an exception propagates.
        int i = 0;
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.optiolabs.fastcac.service.IFastCACService");
          localParcel1.writeString(sessionName);
          // Flags 0 makes this a blocking call that waits for the service to fill the reply
          // parcel.
          this.remote.transact(2, localParcel1, localParcel2, 0);
          // Rethrows an exception the service recorded in the reply. It must come before readInt
          // because the stub writes the marker ahead of the int.
          localParcel2.readException();
          i = localParcel2.readInt();
          // The finally block still runs after this return, so both Parcels are recycled.
          return i;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public void registerCallback(CryptoCallback callback)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.optiolabs.fastcac.service.IFastCACService");
          localParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Code 1 selects registerCallback in the stub. The call is one-way, so the caller cannot
          // see whether registration succeeded.
          this.remote.transact(1, localParcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public void scheduleTask(String pin, int index, CryptoCallback callback)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.optiolabs.fastcac.service.IFastCACService");
          localParcel.writeString(pin);
          localParcel.writeInt(index);
          localParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Code 5; the string is written before the int, matching the stub's read order.
          this.remote.transact(5, localParcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public void stageData(String paramString, byte[] paramArrayOfByte, int paramInt, CryptoCallback callback)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.optiolabs.fastcac.service.IFastCACService");
          localParcel.writeString(paramString);
          localParcel.writeByteArray(paramArrayOfByte);
          localParcel.writeInt(paramInt);
          localParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Code 7 selects stageData in the stub.
          this.remote.transact(7, localParcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public void stageStream(byte[] paramArrayOfByte1, ParcelFileDescriptor file, byte[] paramArrayOfByte2, CryptoCallback callback)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.optiolabs.fastcac.service.IFastCACService");
          localParcel.writeByteArray(paramArrayOfByte1);
          if (file != null)
          {
            localParcel.writeInt(1);
            file.writeToParcel(localParcel, 0);
          }
          else
          {
            localParcel.writeInt(0);
          }
          localParcel.writeByteArray(paramArrayOfByte2);
          localParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Code 11 selects stageStream in the stub.
          this.remote.transact(11, localParcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          localParcel.recycle();
        }
      }
    }
  }
}
