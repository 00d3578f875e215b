package cn.cydevex.safe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The app's bound delete-data service, as another process calls it through its binder. */
@RunWith(RobolectricTestRunner.class)
public class DeleteDataJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    // J007
    @Test
    public void aBoundCallerHasTheGivenPathsDeletedAndTheServiceEnds() throws Exception {
        RunningApp.signedInMain(server);
        Context app = ApplicationProvider.getApplicationContext();
        File dir = new File(app.getFilesDir(), "cache-a");
        assertTrue(new File(dir, "sub").mkdirs());
        assertTrue(new File(dir, "sub/page.html").createNewFile());
        File kept = new File(app.getFilesDir(), "kept.txt");
        assertTrue(kept.createNewFile());

        Intent bind = new Intent().setClassName(app, DeleteDataService.class.getName());
        assertTrue("the manifest declares it", app.getPackageManager().resolveService(bind, 0) != null);
        ServiceController<DeleteDataService> service = Robolectric.buildService(DeleteDataService.class, bind).create();
        IBinder binder = service.get().onBind(bind);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("cn.cydevex.safe.DeleteDataInterface");
        data.writeInt(4242);
        data.writeStringList(Arrays.asList(dir.getPath(), new File(app.getFilesDir(), "missing").getPath()));
        binder.transact(DeleteDataInterface.TRANSACTION_deleteData, data, reply, 0);
        reply.readException();

        assertFalse(dir.exists());
        assertTrue("a path not named stays", kept.exists());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
