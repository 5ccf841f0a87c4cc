package stubserver;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadata;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.ISessionManager;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.media.MediaBrowserServiceCompat;

import com.garlano.ituner.media.service2.MediaService2;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;
import com.tordato.radios.my.R;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Does under Robolectric what Android does around the app: the stand-in server on the port the
 * app's settings name, the content providers of the manifest, the services the app starts and
 * binds, the system's media session service, which links media sessions to their controllers
 * (tests whose controllers must hear from the session add {@link LinkedMediaController} to their
 * shadows), and the media it knows (the app's warning sound).
 */
public final class AppRunner {

    private static StubServer server;
    private static final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();
    private static final List<ServiceController<? extends Service>> startedServices = new ArrayList<>();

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
     * Starts the app as Android does after Application.onCreate: the manifest's providers, the
     * playback service for the screens that bind it, then the services it started, waiting until the
     * catalogue database is in place.
     */
    public static Application startApp() throws Exception {
        // the services of the previous run end with it, as they would with the app's process
        startedServices.addAll(running.values());
        for (ServiceController<? extends Service> controller : startedServices) {
            try {
                controller.destroy();
            } catch (RuntimeException e) {
                // it belonged to an application that is gone
            }
        }
        running.clear();
        startedServices.clear();
        server();
        Application app = RuntimeEnvironment.getApplication();
        // Only createSession is answered here; every other session manager call gets null, 0 or
        // false, where the system service would act on it.
        ReflectionHelpers.setField(app.getSystemService(Context.MEDIA_SESSION_SERVICE), "mService",
                binderProxy(ISessionManager.class, (method, args) -> method.getName().equals("createSession")
                        ? new SessionRecord((String) args[0], (ISessionCallback) args[1], (String) args[2]).session : null));
        knowWarningSound(app);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        serviceForBinding(MediaService2.class, new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        runStartedServices();
        long deadline = System.currentTimeMillis() + 20000;
        while (!DatabaseManager.isDatabaseInitialized(app) && System.currentTimeMillis() < deadline) {
            idle(50);
        }
        idle(0);
        return app;
    }

    /**
     * Lets Robolectric's MediaPlayer play the app's warning sound as the host would: an asset is
     * named by its offset in the apk, and its play time is that of its constant bitrate MPEG-2
     * layer III frames (bitrate index in the first frame's header).
     */
    private static void knowWarningSound(Application app) throws IOException {
        DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
        int[] kbps = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        byte[] header = new byte[3];
        try (InputStream in = app.getAssets().open("station_not_available.mp3");
             AssetFileDescriptor asset = app.getAssets().openFd("station_not_available.mp3")) {
            new DataInputStream(in).readFully(header);
            // The time is the byte length over the bitrate. For example, bitrate index 4 is 32
            // kbps, so 24,000 bytes play for 24,000 × 8 / 32 = 6,000 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength()),
                    new ShadowMediaPlayer.MediaInfo((int) (asset.getLength() * 8 / kbps[(header[2] >> 4) & 15]), 0));
        }
    }

    /**
     * Creates and starts each service the app asked to start, as the system would; a service that
     * is already running (bound) gets the start command itself. A started service that is not bound
     * is ended (see {@link #idle}) once it stops itself or is stopped.
     */
    @SuppressWarnings("unchecked")
    public static List<ServiceController<? extends Service>> runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        List<ServiceController<? extends Service>> started = new ArrayList<>();
        Intent intent;
        int startId = 1;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = running.get(serviceClass);
            if (controller == null) {
                controller = Robolectric.buildService(serviceClass, intent).create();
                startedServices.add(controller);
            }
            started.add(controller.withIntent(intent).startCommand(0, startId++));
        }
        return started;
    }

    /**
     * Lets the app bind the service as Android would: the service is created (once) and binding
     * to it hands out what its onBind gives for the intent (e.g. a MediaBrowserService's action).
     */
    public static <T extends Service> T serviceForBinding(Class<T> serviceClass, Intent bindIntent) {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<? extends Service> controller = running.get(serviceClass);
        if (controller == null) {
            controller = Robolectric.buildService(serviceClass, bindIntent).create();
            running.put(serviceClass, controller);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceClass),
                controller.get().onBind(bindIntent));
        return serviceClass.cast(controller.get());
    }

    /**
     * Lets background work go on for a while, then runs what is due on the main looper, its clock
     * moved on by the same time, and ends the started services that have stopped.
     */
    public static void idle(long millis) throws InterruptedException {
        if (millis > 0) {
            Thread.sleep(millis);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        endStoppedServices();
    }

    /** Destroys each started service that stopped itself or was stopped, as Android does with one that is not bound. */
    private static void endStoppedServices() {
        List<String> stopped = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            stopped.add(intent.getComponent().getClassName());
        }
        startedServices.removeIf(controller -> {
            boolean ended = shadowOf(controller.get()).isStoppedBySelf() || stopped.contains(controller.get().getClass().getName());
            if (ended) {
                controller.destroy();
            }
            return ended;
        });
    }

    /** Idles (see {@link #idle}) 50 ms at a time until the condition holds, for at most 15 s; fails if it does not. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle(50);
        }
        Assert.assertTrue(condition.getAsBoolean());
    }

    private interface BinderCall {
        Object call(Method method, Object[] args) throws Exception;
    }

    /** A binder interface answered in process by the given calls (null, 0 or false where none). */
    private static <T> T binderProxy(Class<T> type, BinderCall calls) {
        Binder binder = new Binder();
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "asBinder": return binder;
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return type.getSimpleName() + "@" + binder;
                default:
                    Object result = calls.call(method, args == null ? new Object[0] : args);
                    Class<?> returnType = method.getReturnType();
                    return result != null || !returnType.isPrimitive() || returnType == void.class ? result
                            : returnType == boolean.class ? (Object) false : ReflectionHelpers.defaultValueForType(returnType.getName());
            }
        }));
    }

    /**
     * One media session as the system keeps it: what the session publishes goes to the controllers'
     * callbacks, and what a controller asks (play, pause, commands, media buttons...) goes to the
     * session's callback, e.g. playFromMediaId(package, id, extras) as onPlayFromMediaId(package, pid,
     * uid, id, extras).
     */
    private static final class SessionRecord {
        private final List<ISessionControllerCallback> controllers = new CopyOnWriteArrayList<>();
        private final Map<String, Object> published = new HashMap<>();
        final ISessionController controller;
        final ISession session;

        SessionRecord(String packageName, ISessionCallback callback, String tag) {
            published.put("getPackageName", packageName);
            published.put("getTag", tag);
            published.put("getSessionInfo", new Bundle());
            controller = binderProxy(ISessionController.class, (method, args) -> {
                String name = method.getName();
                if (name.equals("registerCallback")) {
                    controllers.add((ISessionControllerCallback) args[1]);
                } else if (name.equals("unregisterCallback")) {
                    controllers.removeIf(c -> c.asBinder() == ((ISessionControllerCallback) args[0]).asBinder());
                } else if (name.startsWith("get")) {
                    return published.get(name);
                } else if (name.equals("sendMediaButton")) {
                    // a controller's media button reaches the session as a MEDIA_BUTTON intent
                    callback.onMediaButtonFromController((String) args[0], Process.myPid(), Process.myUid(),
                            new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, (KeyEvent) args[1]));
                    return true;
                } else {
                    String target = name.startsWith("send") ? "on" + name.substring(4) : "on" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                    Object[] callbackArgs = new Object[args.length + 2];
                    callbackArgs[0] = args[0];
                    callbackArgs[1] = Process.myPid();
                    callbackArgs[2] = Process.myUid();
                    System.arraycopy(args, 1, callbackArgs, 3, args.length - 1);
                    for (Method m : ISessionCallback.class.getMethods()) {
                        if (m.getName().equals(target) && m.getParameterCount() == callbackArgs.length) {
                            try {
                                m.invoke(callback, callbackArgs);
                            } catch (InvocationTargetException e) {
                                throw (Exception) e.getCause();
                            }
                        }
                    }
                }
                return null;
            });
            session = binderProxy(ISession.class, (method, args) -> {
                switch (method.getName()) {
                    case "getController":
                        return controller;
                    case "setPlaybackState":
                        published.put("getPlaybackState", args[0]);
                        for (ISessionControllerCallback c : controllers) c.onPlaybackStateChanged((PlaybackState) args[0]);
                        break;
                    case "setMetadata":
                        published.put("getMetadata", args[0]);
                        for (ISessionControllerCallback c : controllers) c.onMetadataChanged((MediaMetadata) args[0]);
                        break;
                    case "setExtras":
                        published.put("getExtras", args[0]);
                        for (ISessionControllerCallback c : controllers) c.onExtrasChanged((Bundle) args[0]);
                        break;
                    case "setLaunchPendingIntent":
                        published.put("getLaunchPendingIntent", args[0]);
                        break;
                    case "setFlags":
                        published.put("getFlags", (long) (int) args[0]);
                        break;
                    case "sendEvent":
                        for (ISessionControllerCallback c : controllers) c.onEvent((String) args[0], (Bundle) args[1]);
                        break;
                    case "destroySession":
                        for (ISessionControllerCallback c : controllers) c.onSessionDestroyed();
                        controllers.clear();
                        break;
                    // Other session calls, such as setActive, are dropped here; the system service
                    // acts on them.
                    default:
                }
                return null;
            });
        }
    }

    /**
     * A MediaController that talks to its session as on a device, where Robolectric's own shadow
     * only keeps what a test sets: callbacks and the published state come from the session.
     */
    @Implements(MediaController.class)
    public static class LinkedMediaController extends ShadowMediaController {
        @RealObject
        private MediaController realController;

        @Implementation
        protected void registerCallback(MediaController.Callback callback, Handler handler) {
            reflector(ControllerReflector.class, realController).registerCallback(callback, handler);
        }

        @Implementation
        protected void unregisterCallback(MediaController.Callback callback) {
            reflector(ControllerReflector.class, realController).unregisterCallback(callback);
        }

        @Implementation
        protected PlaybackState getPlaybackState() {
            return reflector(ControllerReflector.class, realController).getPlaybackState();
        }

        @Implementation
        protected MediaMetadata getMetadata() {
            return reflector(ControllerReflector.class, realController).getMetadata();
        }

        @Implementation
        protected Bundle getExtras() {
            return reflector(ControllerReflector.class, realController).getExtras();
        }

        @ForType(MediaController.class)
        interface ControllerReflector {
            @Direct
            void registerCallback(MediaController.Callback callback, Handler handler);

            @Direct
            void unregisterCallback(MediaController.Callback callback);

            @Direct
            PlaybackState getPlaybackState();

            @Direct
            MediaMetadata getMetadata();

            @Direct
            Bundle getExtras();
        }
    }
}
