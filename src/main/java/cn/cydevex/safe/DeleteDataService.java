/*
 * Bound service whose binder handles a deleteData call in order: it kills the given process,
 * deletes each listed path through FileDeleter, stops the service and then kills its own process,
 * so every call ends the hosting process.
 */
package cn.cydevex.safe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import java.util.List;

public class DeleteDataService extends Service {

    private DeleteDataInterface.DeleteDataStub deleteBinder = new DeleteDataInterface.DeleteDataStub() {

        @Override
        public void deleteData(int pid, List<String> paths) {
            Process.killProcess(pid);
            for (String path : paths) {
                FileDeleter.delete(path);
            }
            stopSelf();
            Process.killProcess(Process.myPid());
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return deleteBinder;
    }
}
