/*
 * Binder contract for two calls to a help-guide service: notifyGuideEvent sends an event type and
 * value, and jumpToTips sends a type, four strings and a flag and gets a boolean back.
 * Stub.asInterface returns the local object when the binder belongs to this process; otherwise it
 * wraps the binder in Proxy2. Proxy2 writes the interface token and arguments into a Parcel and
 * makes a blocking transact. It then reads back any remote exception and the result, or hands the
 * call to a static default implementation when the transaction is not handled.
 */
package com.vivo.helpguide;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TipsHelpGuideAidl extends IInterface {
   void notifyGuideEvent(int type, String value) throws RemoteException;

   boolean jumpToTips(int type, String first, String second, String third, String fourth, boolean enabled) throws RemoteException;

   public abstract static class Stub extends Binder implements TipsHelpGuideAidl {
      /**
       * These codes must match the numbering the service side uses to dispatch, or calls reach the
       * wrong method.
       */
      static final int TRANSACTION_jumpToTips = 3;
      static final int TRANSACTION_notifyGuideEvent = 2;

      public static TipsHelpGuideAidl getDefaultImpl() {
         return Proxy2.sDefaultImpl;
      }

      public static TipsHelpGuideAidl asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.vivo.helpguide.ITipsHelpGuideAidl");
            // The instanceof check keeps a local interface of another type from being cast; such
            // binders get a proxy instead.
            return localInterface != null && localInterface instanceof TipsHelpGuideAidl ? (TipsHelpGuideAidl)localInterface : new Proxy2(binder);
         }
      }

      private static class Proxy2 implements TipsHelpGuideAidl {
         private IBinder mRemote;
         /**
          * Fallback used only when transact returns false and this field is set.
          */
         public static TipsHelpGuideAidl sDefaultImpl;

         Proxy2(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public void notifyGuideEvent(int type, String value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               // The token lets the receiving side check that the parcel was written for this
               // interface descriptor.
               data.writeInterfaceToken("com.vivo.helpguide.ITipsHelpGuideAidl");
               data.writeInt(type);
               data.writeString(value);
               // Flag 0 is a two-way call that blocks until the reply parcel is filled.
               boolean transact = this.mRemote.transact(Stub.TRANSACTION_notifyGuideEvent, data, reply, 0);
               // When transact fails and no default implementation exists, the reply is still read
               // so a remote exception surfaces.
               if (transact || com.vivo.helpguide.TipsHelpGuideAidl.Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               com.vivo.helpguide.TipsHelpGuideAidl.Stub.getDefaultImpl().notifyGuideEvent(type, value);
            } finally {
               reply.recycle();
               data.recycle();

            }
         }

         public boolean jumpToTips(int type, String first, String second, String third, String fourth, boolean enabled) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.vivo.helpguide.ITipsHelpGuideAidl");
               data.writeInt(type);
               data.writeString(first);
               data.writeString(second);
               data.writeString(third);
               data.writeString(fourth);
               byte enabledValue;
               // Parcels carry booleans here as ints: true is written as 1, false as 0.
               if (enabled) {
                  enabledValue = 1;
               } else {
                  enabledValue = 0;
               }

               data.writeInt(enabledValue);
               boolean transact = this.mRemote.transact(Stub.TRANSACTION_jumpToTips, data, reply, 0);
               if (!transact && com.vivo.helpguide.TipsHelpGuideAidl.Stub.getDefaultImpl() != null) {
                  return com.vivo.helpguide.TipsHelpGuideAidl.Stub.getDefaultImpl().jumpToTips(type, first, second, third, fourth, enabled);
               }

               reply.readException();
               int replyValue = reply.readInt();
               // Any nonzero reply counts as true; for example, 2 yields true and 0 yields false.
               if (replyValue == 0) {
                  result = false;
                  return result;
               }

               result = true;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }
      }
   }
}
