package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.garlano.mytuner.dataprovider.db.DatabaseManager;
import com.tordato.radios.my.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Does under Robolectric what Android does around the app: the stand-in server on the port the
 * app's settings name, the content providers of the manifest, and the services the app starts.
 */
public final class AppRunner {

    private static StubServer server;

    private AppRunner() {
    }

    /** The stand-in server, started once per JVM on the port of the api_base_url setting. */
    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            Application app = RuntimeEnvironment.getApplication();
            int port = Uri.parse(app.getString(R.string.api_base_url)).getPort();
            server = new StubServer(new File("stubs/server/catalogue.json"), app.getString(R.string.metadata_api_secret)).start(port);
        }
        return server;
    }

    /**
     * Starts the app as Android does after Application.onCreate: the manifest's providers, then the
     * services it started, waiting until the catalogue database is in place.
     */
    public static Application startApp() throws Exception {
        server();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        runStartedServices();
        long deadline = System.currentTimeMillis() + 20000;
        while (!DatabaseManager.isDatabaseInitialized(app) && System.currentTimeMillis() < deadline) {
            idle(50);
        }
        idle(0);
        return app;
    }

    /** Creates and starts each service the app asked to start, as the system would. */
    @SuppressWarnings("unchecked")
    public static List<ServiceController<? extends Service>> runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        List<ServiceController<? extends Service>> started = new ArrayList<>();
        Intent intent;
        int startId = 1;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            started.add(Robolectric.buildService(serviceClass, intent).create().startCommand(0, startId++));
        }
        return started;
    }

    /** Runs what is due on the main looper, after letting background work go on for a while. */
    public static void idle(long millis) throws InterruptedException {
        if (millis > 0) {
            Thread.sleep(millis);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
