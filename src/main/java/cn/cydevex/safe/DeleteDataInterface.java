/*
 * Declares a Binder interface with a single call, deleteData, which carries a process id and a
 * list of path strings. The nested stub unpacks incoming parcels and hands them to the
 * implementation. Both sides must use the same descriptor string, because it is returned for
 * interface queries and checked on each deleteData transaction.
 */
package cn.cydevex.safe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface DeleteDataInterface extends IInterface {

    abstract class DeleteDataStub extends Binder implements DeleteDataInterface {

        public DeleteDataStub() {
            attachInterface(this, "cn.cydevex.safe.DeleteDataInterface");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("cn.cydevex.safe.DeleteDataInterface");
                    return true;
                case TRANSACTION_deleteData:
                    // Rejects a parcel written for another descriptor before reading the pid and
                    // then the path list, which must arrive in that order.
                    data.enforceInterface("cn.cydevex.safe.DeleteDataInterface");
                    int _pid = data.readInt();
                    List<String> _paths = data.createStringArrayList();
                    deleteData(_pid, _paths);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

    }

    /**
     * Code of the only custom transaction; any other code falls through to Binder's default
     * handling.
     */
    static final int TRANSACTION_deleteData = Binder.FIRST_CALL_TRANSACTION;

    void deleteData(int pid, List<String> paths);
}
