package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.billingclient.api.BillingClient;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.cocos2dx.lib.AISCommon;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Drives the app as Android and the game's native code would, under Robolectric. */
final class App {

    private static final Class<?>[] STATEFUL = {AppActivity.class, AISCommon.class, AndroidJNI.class,
            MobileAds.class, BillingClient.class, ConsentForm.class, ConsentInformation.class,
            GoogleSignIn.class, FirebaseAuth.class, FirebaseFirestore.class, FirebaseAnalytics.class,
            ReviewManager.class};
    private static final Map<Field, Object> initial = new HashMap<>();
    /** AsyncTasks run one at a time off the main thread, as on Android, and can be waited for. */
    private static final ExecutorService background = Executors.newSingleThreadExecutor();
    private static final AtomicInteger pending = new AtomicInteger();
    static ActivityController<AppActivity> controller;

    /** Puts every static back as the process started, then creates and resumes AppActivity. */
    static AppActivity launch() throws Exception {
        for (Class<?> type : STATEFUL) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (!Modifier.isFinal(field.getModifiers())) {
                    if (!initial.containsKey(field)) {
                        initial.put(field, value);
                    }
                    field.set(null, initial.get(field));
                }
            }
        }
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            pending.incrementAndGet();
            background.execute(() -> {
                try {
                    task.run();
                } finally {
                    pending.decrementAndGet();
                }
            });
        });
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        return controller.get();
    }

    /** Launches the app and lets its startup run: online once the network is tracked. */
    static AppActivity started() throws Exception {
        AppActivity app = launch();
        startup();
        return app;
    }

    static void startup() throws Exception {
        advance(5500);
        online(true);
        advance(25000);
    }

    /** The default network comes up, or is lost. */
    static void online(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (up) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            } else {
                callback.onLost(ShadowNetwork.newInstance(1));
            }
        }
    }

    /** Lets millis of the main thread's time pass, with background tasks finishing as they go. */
    static void advance(long millis) throws InterruptedException {
        for (long passed = 0; passed < millis; passed += 100) {
            settle();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        settle();
    }

    static void settle() throws InterruptedException {
        do {
            shadowOf(getMainLooper()).idle();
            long deadline = System.currentTimeMillis() + 20000;
            while (pending.get() > 0 && System.currentTimeMillis() < deadline) {
                Thread.sleep(2);
            }
        } while (!shadowOf(getMainLooper()).isIdle());
    }

    /** Calls a method as the game's native code does, through JNI, whatever its access. */
    static Object call(String name, Object... args) throws Exception {
        for (Method method : AppActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length
                    && matches(method.getParameterTypes(), args)) {
                method.setAccessible(true);
                return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : field("testActivity"), args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i] == int.class ? Integer.class : types[i] == boolean.class ? Boolean.class : types[i];
            if (args[i] != null && !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /** How often the game got this exact call. */
    static int count(String call) {
        return Collections.frequency(AndroidJNI.calls, call);
    }

    /** The arguments of each call the game got to the named callback, in order. */
    static List<String> argumentsOf(String callback) {
        List<String> found = new ArrayList<>();
        for (String call : AndroidJNI.calls) {
            if (call.startsWith(callback + " ")) {
                found.add(call.substring(callback.length() + 1));
            }
        }
        return found;
    }

    static Object field(String name) throws Exception {
        Field field = AppActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(Modifier.isStatic(field.getModifiers()) ? null : field("testActivity"));
    }

    static void setField(String name, Object value) throws Exception {
        Field field = AppActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(Modifier.isStatic(field.getModifiers()) ? null : field("testActivity"), value);
    }

    private App() {
    }
}
