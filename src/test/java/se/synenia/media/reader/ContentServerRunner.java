package se.synenia.media.reader;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.service.media.MediaBrowserService;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import se.synenia.media.audio.service.AudioService;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.media.reader.widget.startpage.IssueViewHolder;
import se.synenia.stubs.contentserver.ContentServer;

/**
 * Runs Robolectric tests against the stand-in content server: starts it once per JVM on a free
 * loopback port and points the app at it (reader.contentUrl) before the app reads its config.
 * A reader.contentUrl given on the command line is kept. Koin, which the app starts in each
 * test's Application, is stopped after each test.
 */
public class ContentServerRunner extends RobolectricTestRunner {

    /**
     * One server per JVM. Only the system class loader's copy of this class holds it; the
     * sandbox's copy sees null.
     */
    private static ContentServer server;

    public ContentServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Runners are built before any sandbox exists, so the property is set before the app reads
        // its config.
        startServer();
    }

    /**
     * synchronized so that concurrent runner construction starts at most one server. A preset
     * reader.contentUrl means no server is started here.
     */
    static synchronized void startServer() {
        if (server != null || System.getProperty("reader.contentUrl") != null) {
            return;
        }
        try {
            // Port 0 lets the OS pick a free port, and baseUrl reports the port it picked.
            server = ContentServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("reader.contentUrl", server.baseUrl());
        // The hook reads the static field at exit, so it stops whichever server switchServer
        // started last.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.stop()));
    }

    /**
     * Stops the stand-in (false) or starts it again on the same port (true). Tests run in
     * Robolectric's class loader, so this goes to the runner's copy that holds the server.
     */
    public static void setServerRunning(boolean running) throws ReflectiveOperationException {
        // Goes through the system class loader because the sandbox's copy of this class holds no
        // server.
        ClassLoader.getSystemClassLoader().loadClass(ContentServerRunner.class.getName())
                .getDeclaredMethod("switchServer", boolean.class).invoke(null, running);
    }

    /**
     * Precondition: startServer started a server in this loader; with a command-line
     * reader.contentUrl, server is null.
     */
    public static synchronized void switchServer(boolean running) throws IOException {
        if (running) {
            // Reopens on the old port, so the reader.contentUrl the app already read still reaches
            // it. The port must be free again.
            server = ContentServer.start(java.net.URI.create(server.baseUrl()).getPort());
        } else {
            // server keeps the stopped instance, because a later restart reads its port from it.
            server.stop();
        }
    }

    /** Turns the stand-in's title pages on or off (the configuration's title_page.enabled), like setServerRunning. */
    public static void setTitlePageEnabled(boolean enabled) throws ReflectiveOperationException {
        ClassLoader.getSystemClassLoader().loadClass(ContentServerRunner.class.getName())
                .getDeclaredMethod("switchTitlePage", boolean.class).invoke(null, enabled);
    }

    public static synchronized void switchTitlePage(boolean enabled) {
        server.setTitlePageEnabled(enabled);
    }

    /** What the stand-in keeps of a device's Device.* calls (null if none), from the runner's copy that holds the server. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> deviceRecord(String deviceId) throws ReflectiveOperationException {
        // Map is a JDK class, shared by both class loaders, so the cast holds inside the sandbox.
        return (Map<String, Object>) ClassLoader.getSystemClassLoader().loadClass(ContentServerRunner.class.getName())
                .getDeclaredMethod("serverDeviceRecord", String.class).invoke(null, deviceId);
    }

    public static Map<String, Object> serverDeviceRecord(String deviceId) {
        return server.deviceRecord(deviceId);
    }

    /** The stand-in's next issue bundle breaks off half-way, as a dropped connection does. */
    public static void cutNextBundle() throws ReflectiveOperationException {
        ClassLoader.getSystemClassLoader().loadClass(ContentServerRunner.class.getName())
                .getDeclaredMethod("cutBundle").invoke(null);
    }

    public static synchronized void cutBundle() {
        server.cutNextBundle();
    }

    private static AudioService audioService;

    /** The AudioService that bindAudioService handed to the activities' MediaBrowser. */
    public static AudioService audioService() {
        return audioService;
    }

    /**
     * Robolectric binds no declared service by itself: the activities' MediaBrowser gets
     * AudioService's binder as a device would hand it over. Call it in a test before an activity starts.
     */
    public static void bindAudioService() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService runs onCreate first, so onBind below returns a working binder.
        AudioService service = Robolectric.setupService(AudioService.class);
        // Kept for audioService(), so tests can inspect the instance the activities are bound to.
        audioService = service;
        // From now on, a bindService call for this component gets this binder.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                service.onBind(new Intent(MediaBrowserService.SERVICE_INTERFACE)));
    }

    /**
     * A device reports its app storage mounted; Robolectric reports no state for it, so
     * StorageUtils would save no issue. The app keeps the folder it found first (an earlier test's)
     * for the JVM's life, so that one is marked, and emptied as a fresh install has it. Call it in
     * a test before an activity starts.
     */
    public static void mountStorage() {
        // A new process finds its storage folder anew; an earlier test's in this JVM is gone with its files.
        StorageUtils.setRoot(null);
        File root = new File(StorageUtils.getRootDir());
        if (root.exists()) {
            try (Stream<Path> files = Files.walk(root.toPath())) {
                // Reverse order puts children before their parents (a/b/c.txt, then a/b, then a),
                // so each folder is empty when it is deleted.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Marks both the default storage and the root folder mounted, so a query for either
        // reports MEDIA_MOUNTED.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(root, Environment.MEDIA_MOUNTED);
    }

    /** Starts the manifest's launcher activity, as the program's start does, after bindAudioService and mountStorage. */
    public static StartPageActivity launchStartPage() {
        // Storage is cleared first, so the app opens an empty root.
        mountStorage();
        try {
            // A new process has no thumbnail fetches pending; an earlier test's in this JVM would hold new ones back.
            java.lang.reflect.Field pending = se.synenia.media.reader.service.ThumbnailFetchService.class.getDeclaredField("jobListenersMap");
            pending.setAccessible(true);
            ((Map<?, ?>) pending.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return launchStartPageAgain();
    }

    /** Starts the launcher activity again, as a later start of the app does: what the app stored stays. */
    public static StartPageActivity launchStartPageAgain() {
        bindAudioService();
        // setPackage limits resolution to this app's own launcher activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<StartPageActivity> controller = Robolectric.buildActivity(StartPageActivity.class, intent).setup();
        // Recorded so closeStartPages can tear it down; each launch adds another entry.
        startPages.add(controller);
        return controller.get();
    }

    private static final List<ActivityController<StartPageActivity>> startPages = new ArrayList<>();

    /** Closes the dialogs shown and the start pages that launchStartPage started, as leaving the app does. */
    public static void closeStartPages() {
        // Dialogs are dismissed before the activities that show them are destroyed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        for (ActivityController<StartPageActivity> controller : startPages) {
            // Pause, stop, destroy is the order the system uses when an activity is left.
            controller.pause().stop().destroy();
        }
        // Cleared so a later call does not destroy the same controllers again.
        startPages.clear();
    }

    /**
     * Runs the main looper until the condition holds, for at most 30 s; the app's network and disk
     * threads run in real time meanwhile.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 40 rounds × (250 ms real sleep + 500 ms of looper time) = 30 s. It returns without
        // failing if the condition never holds, so callers check the result.
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            Thread.sleep(250);
            // idleFor also moves the looper's clock 500 ms, so delayed posts come due.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * Taps the cover of an issue on the start page (swiping the carousels along until it shows)
     * and returns the reader's intent that the tap started, or null.
     */
    public static Intent tapCover(StartPageActivity start, String issueId) throws InterruptedException {
        clickCover(start, issueId);
        return nextReader(start);
    }

    /** Taps the cover of an issue on the start page, swiping the carousels along until it shows. */
    public static void clickCover(StartPageActivity start, String issueId) throws InterruptedException {
        cover(start, issueId).performClick();
    }

    /** The cover of an issue on the start page, once the carousels, swiped along, show it. */
    public static View cover(StartPageActivity start, String issueId) throws InterruptedException {
        IssueViewHolder[] cover = new IssueViewHolder[1];
        // The array carries the found holder out of the lambda. If the cover never shows, cover[0]
        // stays null and the next line throws NullPointerException.
        waitUntil(() -> (cover[0] = findCover(start.getWindow().getDecorView(), issueId)) != null);
        return cover[0].itemView;
    }

    /** The view of the dialog shown under the tag, once it shows. */
    public static View dialogView(StartPageActivity activity, String tag) throws InterruptedException {
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // If no fragment appears within the wait, the cast gives null and requireView throws
        // NullPointerException.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    /** Fills the login dialog's form and taps Login. */
    public static void signIn(View form, String username, String password) {
        ((EditText) form.findViewById(R.id.username_input)).setText(username);
        ((EditText) form.findViewById(R.id.password_input)).setText(password);
        form.findViewById(R.id.login_button).performClick();
    }

    /** Waits for the next activity that the start page starts by its class (a reader) and returns its intent, or null. */
    public static Intent nextReader(StartPageActivity start) throws InterruptedException {
        Intent[] opened = new Intent[1];
        waitUntil(() -> {
            // Earlier starts (e.g. the start page's own) come first; the reader's has a component.
            for (Intent next; (next = Shadows.shadowOf(start).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) {
                    opened[0] = next;
                }
            }
            return opened[0] != null;
        });
        return opened[0];
    }

    /** The next started intent with a component; earlier ones (e.g. the start page's own) come first. */
    public static Intent started(Activity activity) {
        // Intents before the one returned are consumed and lost.
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    /** Taps the activity's window at the point, as a finger does. */
    public static void tap(Activity activity, float x, float y) {
        View decor = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // Both events share the down time, which ties them into one gesture; x and y are in the
        // decor view's coordinates.
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 50 ms between down and up stays well under the long-press timeout, so the gesture counts
        // as a click.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click handler that the view posted run before this returns.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The first view of the type in the tree, or null. */
    public static <T> T find(View view, Class<T> type) {
        // The view itself is checked before its children: a depth-first, pre-order search.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static IssueViewHolder findCover(View view, String issueId) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only attached children are checked; items the list has not laid out are not.
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof IssueViewHolder && ((IssueViewHolder) holder).getIssueIdentifier() != null
                        && issueId.equals(((IssueViewHolder) holder).getIssueIdentifier().getIssueId())) {
                    return (IssueViewHolder) holder;
                }
                // While a horizontal carousel's first child is not the cover, it scrolls half a
                // width (540 px on a 1080 px list), so the next wait round sees further items.
                if (holder instanceof IssueViewHolder && list.getLayoutManager().canScrollHorizontally() && i == 0) {
                    list.scrollBy(list.getWidth() / 2, 0); // swipes the carousel along
                }
            }
        }
        // Nested lists are searched too, after this view's own holders.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            IssueViewHolder holder = findCover(((ViewGroup) view).getChildAt(i), issueId);
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }

    /** The texts of the text views in a view tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            // toString drops any styling of a Spanned text.
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** A process start creates the manifest's content providers (androidx.startup's starts WorkManager); Robolectric creates none. */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // super sets up the sandbox's Application, which createProviders reads.
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // Loaded through the test's class loader, so createProviders runs inside the sandbox
        // against its Application.
        bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(ContentServerRunner.class.getName())
                .getDeclaredMethod("createProviders").invoke(null);
    }

    public static void createProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every provider the manifest declares is created, as a process start does.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // create(provider) passes the manifest's ProviderInfo, so the authorities match what
            // the app declares.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        super.afterTest(method, bootstrappedMethod);
        try {
            // The sandbox's loader is used because the app started its own copy of GlobalContext
            // there, not the system loader's.
            Class<?> koin = bootstrappedMethod.getDeclaringClass().getClassLoader()
                    .loadClass("org.koin.core.context.GlobalContext");
            // stopKoin is called on the Kotlin object's INSTANCE.
            koin.getMethod("stopKoin").invoke(koin.getField("INSTANCE").get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
