/*
 * Runs many small jobs behind one Runnable: run() picks a branch by taskType and casts owner and
 * payload to whatever types that branch needs, so a code paired with the wrong objects fails with
 * a ClassCastException only when the job runs. The branches cover tag container event handling,
 * loading and preview, task listener callbacks and continuations, measurement and upload service
 * startup, consent and session queries, asset pack extraction, intent delivery and split storage
 * cleanup. Some branches create or re-post jobs instead of working directly: case 4 queues a case
 * 1 job on each runtime's executor, case 5 re-posts itself from the main thread, and loadPreview
 * parks itself in a deferred list. All three fields are final, so one instance can be submitted
 * again and behave the same way.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds no state beyond the three final fields, which one of the three constructors sets and run()
 * only reads.
 */
public final class DispatchRunnable2 implements Runnable {
    /**
     * Selects the branch of run(); 0 to 28 have their own cases, and any other value falls to the
     * default branch, which treats owner as a CompletionListenerHolder.
     */
    public final int taskType;
    /**
     * The object the job acts on or reports to; its type depends on taskType, for example
     * ContainerRuntime for 1 and 2, TagManagerImpl for 3, ContinuationCallback for 16 and 17, and
     * TaskCallback for 18 to 21.
     */
    public final Object owner;
    /**
     * The job's argument, for example the TagEvent for 1, the preview Uri for 3, or the finished
     * TaskHandle for 18 to 21; in cases 5, 13, 23 and 25 to 27 it holds the host or handler
     * instead, and owner holds the item being processed.
     */
    public final Object payload;

    /**
     * Takes the type first, then owner, then payload; the constructor near the end takes payload
     * first and the type last, so callers must match the argument order to the overload they call.
     */
    public DispatchRunnable2(int taskType, Object owner, Object payload) {
        this.taskType = taskType;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Handles one TagEvent according to the ContainerRuntime's state: 2 evaluates it now, 1 queues
     * it for case 2 to replay once the container has loaded, and 3 (load failed) sends only
     * passthrough events straight to the measurement proxy. For any other state the event is
     * dropped without a log line.
     */
    private final void processEvent() {
        if (((ContainerRuntime) owner).state == 2) {
            TagLog.verbose("Evaluating tags for event ".concat(String.valueOf(((TagEvent) payload).name)));
            ((ContainerRuntime) owner).evaluator.evaluate(((TagEvent) payload));
            return;
        }
        // Events added here are replayed in order by case 2, which sets state to 2 before it nulls
        // this list, so from then on events take the evaluate branch above.
        if (((ContainerRuntime) owner).state == 1) {
            ((ContainerRuntime) owner).pendingEvents.add(((TagEvent) payload));
            TagLog.verbose("Added event " + ((TagEvent) payload).name + " to pending queue.");
            return;
        }
        if (((ContainerRuntime) owner).state == 3) {
            TagLog.verbose("Failed to evaluate tags for event " + ((TagEvent) payload).name + " (container failed to load)");
            TagEvent event = (TagEvent) payload;
            // Passthrough events skip tag evaluation and are logged with origin "app" and the
            // event's own timestamp, so they still reach measurement when the container could not
            // load.
            if (event.passthrough) {
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    ((ContainerRuntime) owner).measurementProxy.logEvent(event.timestamp.getTime(), event.params, "app", event.name);
                    TagLog.verbose("Logged passthrough event " + ((TagEvent) payload).name + " to Firebase.");
                } catch (RemoteException e) {
                    // A failed proxy call is only reported through the context's error logger; the
                    // event is neither retried nor queued.
                    ScopeProviderUtils.logError("Error logging event with measurement proxy:", e, ((ContainerRuntime) owner).context);
                }
            } else {
                // Events that are not passthrough have no path to measurement once the container
                // has failed, so they are logged and dropped.
                TagLog.verbose("Discarded non-passthrough event ".concat(String.valueOf(event.name)));
            }
        }
    }

    /**
     * Switches the TagManagerImpl to a preview container named by the Uri payload. Every check and
     * the service reset run under the manager's lock, and loadContainer() runs only after the lock
     * is released; each failed check returns early without loading anything.
     */
    private final void loadPreview() {
        TagLog.verbose("Preview requested to uri ".concat(String.valueOf((Uri) payload)));
        // Set inside the lock only on the path where every check and the reset succeed, so the
        // load can run after the lock is released.
        TagManagerImpl manager = null;
        synchronized (((TagManagerImpl) owner).lock) {
            // While loadState is 2 this same runnable is added to deferredTasks instead of
            // loading; since its fields are final, running it again later repeats every check with
            // the same Uri.
            if (((TagManagerImpl) owner).loadState == 2) {
                TagLog.verbose("Still initializing. Defer preview container loading.");
                ((TagManagerImpl) owner).deferredTasks.add(this);
                return;
            }
            TagManagerImpl current = (TagManagerImpl) owner;
            // getCurrentContainer() returns a pair whose first element is used as the container
            // id; without one there is no container to preview against.
            String containerId = (String) current.getCurrentContainer().first;
            if (containerId == null) {
                TagLog.warn("Preview failed (no container found)");
                return;
            }
            // preparePreview decides whether the Uri can be used for this container id; when it
            // returns false the current container stays in use and nothing is reset.
            if (!((TagManagerImpl) owner).previewHandler.preparePreview((Uri) payload, containerId)) {
                TagLog.warn("Cannot preview the app with the uri: " + ((Uri) payload) + ". Launching current version instead.");
                return;
            }
            // Before the manager is initialized the method stops here, after preparePreview,
            // without resetting the service or loading a container.
            if (!((TagManagerImpl) owner).initialized) {
                TagLog.verbose("Deferring container loading for preview uri: " + ((Uri) payload) + "(Tag Manager has not been initialized).");
                return;
            }
            TagLog.info("Starting to load preview container: ".concat(String.valueOf((Uri) payload)));
            manager = (TagManagerImpl) owner;
            ServiceConnector connector = manager.connector;
            // The service must be connected before it can be reset; if connect() fails the preview
            // is abandoned and the current container remains.
            if (connector.connect()) {
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    // The remote reset runs first so that a RemoteException returns before
                    // initialized and loadState change; only a successful reset sets initialized
                    // to false and loadState to 1.
                    connector.service.reset();
                    ((TagManagerImpl) owner).initialized = false;
                    current.loadState = 1;
                } catch (RemoteException e) {
                    TagLog.logError("Error in resetting service", e);
                    TagLog.warn("Failed to reset TagManager service for preview");
                    return;
                }
            } else {
                TagLog.warn("Failed to reset TagManager service for preview");
                return;
            }
        }
        // Runs outside the synchronized block, so the manager's lock is not held during the
        // container load.
        manager.loadContainer();
    }

    /**
     * Hands the finished task to a TaskListener kept in the TaskCallback; the listener is read
     * under the lock on callback.target, so one cleared to null before this runs is skipped, not
     * called.
     */
    private final void notifySuccess() {
        synchronized (((TaskCallback) owner).target) {
            TaskListener listener = (TaskListener) ((TaskCallback) owner).listener;
            if (listener != null) {
                listener.onTaskDone(((TaskHandle) payload));
            }
        }
    }

    /**
     * Same locking as notifySuccess, for a FailureListener; the task's exception must be non-null,
     * so this job is only correct for a task that actually failed.
     */
    private final void notifyFailure() {
        synchronized (((TaskCallback) owner).target) {
            FailureListener listener = (FailureListener) ((TaskCallback) owner).listener;
            if (listener != null) {
                Exception e = ((TaskHandle) payload).getException();
                NullChecks.checkNotNull(e);
                listener.onFailure(e);
            }
        }
    }

    /**
     * Same locking as notifySuccess, but a ResultListener receives the task's getResult() value
     * rather than the task itself.
     */
    private final void notifyComplete() {
        synchronized (((TaskCallback) owner).target) {
            ResultListener listener = (ResultListener) ((TaskCallback) owner).listener;
            if (listener != null) {
                listener.onResult(((TaskHandle) payload).getResult());
            }
        }
    }

    @Override
    public final void run() {
        // Each case casts owner and payload itself and ends with return, so no case falls through
        // into the next.
        int i = this.taskType;
        switch (i) {
            case 0: {
                // Handles the analytics service disconnecting: only when a service is still bound
                // is it cleared and the disconnect logged to the client and the backend; a
                // repeated disconnect finds service null and does nothing.
                AnalyticsServiceClient client = (AnalyticsServiceClient) ((ServiceConnectionHolder) owner).client;
                ComponentName componentName = (ComponentName) payload;
                // These checks require the worker thread, and the dispatcher and backend must both
                // be initialized before the backend log call.
                ThreadChecks.checkWorkerThread();
                if (client.service != null) {
                    client.service = null;
                    client.logComponentEvent(componentName, "Disconnected from device AnalyticsService");
                    AnalyticsDispatcher dispatcher = client.getDispatcher();
                    dispatcher.checkInitialized();
                    ThreadChecks.checkWorkerThread();
                    AnalyticsBackend backend = (AnalyticsBackend) dispatcher.backend;
                    ThreadChecks.checkWorkerThread();
                    backend.checkInitialized();
                    backend.log("Service disconnected");
                    return;
                }
                return;
            }
            case 1:
                processEvent();
                return;
            case 2: {
                // Finishes a container load: builds a new TagEvaluator from the loaded data and
                // the runtime config, marks the runtime loaded (state 2), replays the events
                // queued during loading, installs runtime hooks, starts the monitor and schedules
                // the next refresh.
                ContainerData containerData = (ContainerData) ((ContainerResource) ((ContainerLoadResult) payload).resource).container;
                ContainerExtras containerExtras = (ContainerExtras) ((ContainerLoadResult) payload).extras;
                ContainerRuntime runtime = (ContainerRuntime) owner;
                // Kept only to tell a first load (null) from a reload; only a first load can take
                // the immediate stale refresh path below.
                TagEvaluator previousEvaluator = runtime.evaluator;
                runtime.evaluator = new TagEvaluator(((ContainerRuntime) owner).runtimeConfig.context, ((ContainerRuntime) owner).runtimeConfig.executor, containerData, containerExtras, ((ContainerRuntime) owner).runtimeConfig.proxy, ((ContainerRuntime) owner).runtimeConfig.loader);
                ((ContainerRuntime) owner).state = 2;
                TagLog.verbose("Container " + ((ContainerRuntime) owner).containerId + " loaded during runtime initialization.");
                // The list is nulled after the replay, so each queued event is evaluated exactly
                // once here.
                ArrayList pendingEvents = ((ContainerRuntime) owner).pendingEvents;
                if (pendingEvents != null) {
                    Iterator it = pendingEvents.iterator();
                    while (it.hasNext()) {
                        TagEvent event = (TagEvent) it.next();
                        TagLog.verbose("Evaluating tags for pending event ".concat(String.valueOf(event.name)));
                        ((ContainerRuntime) owner).evaluator.evaluate(event);
                    }
                    ((ContainerRuntime) owner).pendingEvents = null;
                }
                RuntimeHooks.install(((ContainerRuntime) owner).evaluator.runtimeState);
                // RuntimeMonitor is a lazily created shared instance: it is created on the first
                // load that finds none, and start() is called on every load.
                RuntimeMonitor monitor = RuntimeMonitor.instance;
                if (monitor == null) {
                    monitor = new RuntimeMonitor();
                    RuntimeMonitor.instance = monitor;
                }
                monitor.start();
                TagLog.verbose("Runtime initialized successfully for container ".concat(String.valueOf(((ContainerRuntime) owner).containerId)));
                long loadedAt = ((ContainerResource) ((ContainerLoadResult) payload).resource).loadedAt;
                // The next refresh time is loadedAt plus 43,200,000 plus
                // backoff.randomDelay(7200000, 259200000), in the clock's units; for example,
                // loadedAt 1,000,000 with a random part of 8,000,000 gives 52,200,000.
                long nextRefresh = loadedAt + 43200000L + (((ContainerRuntime) owner).backoff.randomDelay(7200000L, 259200000L));
                // A stale first load refreshes right away, or after a backoff once the server has refused it
                if (previousEvaluator == null && ((ContainerRuntime) owner).refreshEnabled && ((ContainerLoadResult) payload).source == 1 && nextRefresh < ((ContainerRuntime) owner).clock.now()) {
                    // FORBIDDEN_COUNT comes from the backoff's preferences and is clamped at 0 by
                    // Math.max, so a missing or negative count gives a delay of 0; a count of 2
                    // with a random part of 50,000 gives a delay of 60,000.
                    ContainerRuntime staleRuntime = (ContainerRuntime) owner;
                    BackoffPolicy backoff = staleRuntime.backoff;
                    ContainerRuntime.scheduleRefresh(staleRuntime,
                            Math.max(0L, backoff.getPreferences().getLong("FORBIDDEN_COUNT", 0L)) != 0L
                                    ? 10000L + backoff.randomDelay(10000L, 600000L) : 0L);
                    return;
                }
                ContainerRuntime scheduledRuntime = (ContainerRuntime) owner;
                // Every other case waits until nextRefresh, but never less than 900,000: if
                // nextRefresh is 300,000 ahead or already past, the delay is 900,000.
                ContainerRuntime.scheduleRefresh(scheduledRuntime, Math.max(900000L, nextRefresh - scheduledRuntime.clock.now()));
                return;
            }
            case 3:
                loadPreview();
                return;
            case 4: {
                // Broadcasts one event to every loaded runtime by queueing a case 1 job on each
                // runtime's own executor, so each runtime evaluates, queues or drops the event
                // according to its own state.
                TagManagerBackend backend = (TagManagerBackend) owner;
                // With no runtimes loaded the event is logged as an error and dropped; it is not
                // kept for runtimes that load later.
                if (backend.runtimes.isEmpty()) {
                    TagLog.error("TagManagerBackend emit called without loaded container.");
                    return;
                }
                Iterator it = backend.runtimes.values().iterator();
                while (it.hasNext()) {
                    ContainerRuntime runtime = (ContainerRuntime) it.next();
                    TagEvent event = (TagEvent) payload;
                    // getClass() throws NullPointerException for a null map value before any job
                    // is queued for it.
                    runtime.getClass();
                    runtime.executor.execute(new DispatchRunnable2(1, runtime, event));
                }
                return;
            }
            case 5: {
                ((SchedulerHost) payload).verifyState();
                if (!SwitchingProvider.isMainThread()) {
                    // scheduledAt is read and then cleared, so a later job for the same task that
                    // finds 0 returns without executing it again.
                    boolean pending = ((ScheduledTask) owner).scheduledAt != 0;
                    ((ScheduledTask) owner).scheduledAt = 0L;
                    if (pending) {
                        ((ScheduledTask) owner).execute();
                        return;
                    }
                    return;
                }
                ((SchedulerHost) payload).getScheduler().post(this);
                return;
            }
            case 6: {
                // Starts the measurement runtime on its scheduler's worker thread. The order
                // matters: components are created first, then utils, preferences and identity are
                // initialized, and only after that come logging, consent, the first-open time, app
                // id change handling and the start of collection.
                MeasurementRuntime runtime = (MeasurementRuntime) owner;
                RuntimeParams params = (RuntimeParams) payload;
                MeasurementScheduler scheduler = runtime.scheduler;
                MeasurementRuntime.checkComponent(scheduler);
                scheduler.checkOnWorkerThread();
                MeasurementConfig config = runtime.config;
                ((MeasurementRuntime) config.runtime).getClass();
                // Each component is created and given onCreate() before it is stored on the
                // runtime, and later steps read the stored fields.
                EventDatabase eventDatabase = new EventDatabase(runtime);
                eventDatabase.onCreate();
                runtime.eventDatabase = eventDatabase;
                AppIdentity appIdentity = new AppIdentity(runtime, params.appIdentityConfig);
                appIdentity.onCreate();
                runtime.appIdentity = appIdentity;
                DataStore dataStore = new DataStore(runtime);
                dataStore.onCreate();
                runtime.dataStore = dataStore;
                MeasurementServiceClient serviceClient = new MeasurementServiceClient(runtime);
                serviceClient.onCreate();
                runtime.serviceClient = serviceClient;
                MeasurementUtils utils = runtime.utils;
                // Each of the three initializations throws IllegalStateException on a second run,
                // so this job must run once per runtime; each also calls onComponentInitialized
                // before setting its own flag.
                if (utils.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                utils.initializeUtils();
                ((MeasurementRuntime) utils.runtime).onComponentInitialized();
                utils.initialized = true;
                MeasurementPreferences preferences = runtime.preferences;
                if (preferences.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                preferences.initializePreferences();
                ((MeasurementRuntime) preferences.runtime).onComponentInitialized();
                preferences.initialized = true;
                AppIdentity identity = runtime.appIdentity;
                if (identity.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                identity.initializeIdentity();
                ((MeasurementRuntime) identity.runtime).onComponentInitialized();
                identity.initialized = true;
                MeasurementLogger logger = runtime.logger;
                MeasurementRuntime.checkComponent(logger);
                config.onStartup();
                LogChannel infoChannel = logger.info;
                infoChannel.logValue(Long.valueOf(79000L), "App measurement initialized, version");
                MeasurementRuntime.checkComponent(logger);
                infoChannel.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                String appPackage = appIdentity.getAppPackage();
                // The faster-debug hint is logged only when no app id override is set; which
                // message appears depends on whether the debug.firebase.analytics.app system
                // property equals the package name.
                if (TextUtils.isEmpty(runtime.appIdOverride)) {
                    // An empty package name never matches, so that case always gets the hint on
                    // how to enable the mode.
                    if (TextUtils.isEmpty(appPackage) || !((MeasurementRuntime) utils.runtime).config.getSystemProperty("debug.firebase.analytics.app").equals(appPackage)) {
                        MeasurementRuntime.checkComponent(logger);
                        infoChannel.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app ".concat(String.valueOf(appPackage)));
                    } else {
                        MeasurementRuntime.checkComponent(logger);
                        infoChannel.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                    }
                }
                MeasurementRuntime.checkComponent(logger);
                logger.debug.log("Debug-level message logging enabled");
                // The configured component count is compared with the atomic count of components
                // that reported in; a mismatch is only logged, and initialized is still set to
                // true.
                if (runtime.componentCount != runtime.initializedComponentCount.get()) {
                    MeasurementRuntime.checkComponent(logger);
                    Integer expectedCount = Integer.valueOf(runtime.componentCount);
                    Integer initializedCount = Integer.valueOf(runtime.initializedComponentCount.get());
                    logger.error.logValues("Not all components initialized", expectedCount, initializedCount);
                }
                runtime.initialized = true;
                LaunchParams launchParams = params.launchParams;
                MeasurementScheduler scheduler2 = runtime.scheduler;
                MeasurementRuntime.checkComponent(scheduler2);
                scheduler2.checkOnWorkerThread();
                MeasurementPreferences prefs = runtime.preferences;
                MeasurementRuntime.checkReady(prefs);
                // Starts as the stored consent; a default chosen below replaces it, and the final
                // value is what applyConsent passes to the frontend.
                ConsentState consent = prefs.getConsent();
                MeasurementConfig config2 = runtime.config;
                Object configRuntime = config2.runtime;
                Boolean allowAdStorage = config2.getFlag("google_analytics_default_allow_ad_storage");
                Boolean allowAnalyticsStorage = config2.getFlag("google_analytics_default_allow_analytics_storage");
                long startTime = runtime.startTime;
                MeasurementFrontend frontend = runtime.frontend;
                ConsentState defaultConsent = null;
                // Manifest defaults take precedence; otherwise consent may come from the launch extras
                if ((allowAdStorage != null || allowAnalyticsStorage != null) && prefs.canApplyConsent(-10)) {
                    // Either manifest flag may be null; the resulting consent has source -10 and
                    // is used only when canApplyConsent(-10) allows it.
                    defaultConsent = new ConsentState(allowAdStorage, allowAnalyticsStorage, -10);
                } else {
                    boolean consentReset = false;
                    // With a GMP app id, a stored consent whose source is 0, 10, 30 or 40 is
                    // replaced by an empty consent with source -10, sent straight to setConsent;
                    // consentReset then keeps the launch extras from being used as well.
                    if (!TextUtils.isEmpty(runtime.getAppIdentity().getGmpAppId())) {
                        int source = consent.source;
                        if (source == 0 || source == 30 || source == 10 || source == 30 || source == 30 || source == 40) {
                            MeasurementRuntime.checkActive(frontend);
                            frontend.setConsent(new ConsentState((Boolean) null, (Boolean) null, -10), startTime);
                            consentReset = true;
                        }
                    }
                    // Launch extras are read only when there is no GMP app id; the source-30
                    // consent built from them is used only if at least one of its setting values
                    // is non-null, so extras without consent values change nothing.
                    if (!consentReset && TextUtils.isEmpty(runtime.getAppIdentity().getGmpAppId()) && launchParams != null) {
                        Bundle extras = launchParams.extras;
                        if (extras != null && prefs.canApplyConsent(30)) {
                            ConsentState bundleConsent = ConsentState.fromBundle(30, extras);
                            Iterator values = bundleConsent.settings.values().iterator();
                            while (values.hasNext()) {
                                if (((Boolean) values.next()) != null) {
                                    defaultConsent = bundleConsent;
                                    break;
                                }
                            }
                        }
                    }
                }
                // A chosen default is stored with the startup time through setConsent, then
                // becomes consent so that applyConsent below uses it.
                if (defaultConsent != null) {
                    MeasurementRuntime.checkActive(frontend);
                    frontend.setConsent(defaultConsent, startTime);
                    consent = defaultConsent;
                }
                MeasurementRuntime.checkActive(frontend);
                frontend.applyConsent(consent);
                LongPreference firstOpenTime = prefs.firstOpenTime;
                long firstOpen = firstOpenTime.get();
                MeasurementLogger logger2 = runtime.logger;
                // A stored value of 0 means first open was never recorded, so this run's startTime
                // is saved once and kept on later runs.
                if (firstOpen == 0) {
                    MeasurementRuntime.checkComponent(logger2);
                    logger2.verbose.logValue(Long.valueOf(startTime), "Persisting first open");
                    firstOpenTime.set(startTime);
                }
                MeasurementRuntime.checkActive(frontend);
                ConsentSettings consentSettings = frontend.consentSettings;
                // When the frontend's consent settings are enabled but expired, the stored pending
                // consent is cleared.
                if (consentSettings.isEnabled() && consentSettings.isExpired()) {
                    MeasurementPreferences settingsPrefs = consentSettings.runtime.preferences;
                    MeasurementRuntime.checkReady(settingsPrefs);
                    settingsPrefs.pendingConsent.set(null);
                }
                boolean canUpload = runtime.canUpload();
                MeasurementUtils utils2 = runtime.utils;
                // When uploading is impossible only diagnostics are logged, and only if collection
                // is enabled; the app id, instance id and collection steps below are skipped, but
                // startupComplete is still set at the end.
                if (!canUpload) {
                    if (runtime.isCollectionEnabled()) {
                        MeasurementRuntime.checkReady(utils2);
                        if (!utils2.hasPermission("android.permission.INTERNET")) {
                            MeasurementRuntime.checkComponent(logger2);
                            logger2.error.log("App is missing INTERNET permission");
                        }
                        if (!utils2.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            MeasurementRuntime.checkComponent(logger2);
                            logger2.error.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        Context context = runtime.context;
                        // The receiver and service registration checks are skipped for exempt
                        // packages or when the config skips the component check.
                        if (!PackageChecker.of(context).isExempt() && !config2.skipsComponentCheck()) {
                            if (!MeasurementUtils.isReceiverEnabled(context)) {
                                MeasurementRuntime.checkComponent(logger2);
                                logger2.error.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!MeasurementUtils.isServiceEnabled(context)) {
                                MeasurementRuntime.checkComponent(logger2);
                                logger2.error.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        MeasurementRuntime.checkComponent(logger2);
                        logger2.error.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    // hasAppId is true when a GMP app id exists or, without one, when an AdMob app
                    // id exists.
                    boolean gmpAppIdEmpty = TextUtils.isEmpty(runtime.getAppIdentity().getGmpAppId());
                    StringPreference appInstanceId = prefs.appInstanceId;
                    boolean hasAppId = !gmpAppIdEmpty;
                    if (gmpAppIdEmpty) {
                        AppIdentity emptyIdentity = runtime.getAppIdentity();
                        emptyIdentity.checkInitialized();
                        hasAppId = !TextUtils.isEmpty(emptyIdentity.admobAppId);
                    }
                    if (hasAppId) {
                        MeasurementRuntime.checkReady(utils2);
                        String gmpAppId = runtime.getAppIdentity().getGmpAppId();
                        prefs.checkOnWorkerThread();
                        String storedGmpAppId = prefs.getPreferences().getString("gmp_app_id", null);
                        AppIdentity currentIdentity = runtime.getAppIdentity();
                        currentIdentity.checkInitialized();
                        String admobAppId = currentIdentity.admobAppId;
                        prefs.checkOnWorkerThread();
                        String storedAdmobAppId = prefs.getPreferences().getString("admob_app_id", null);
                        utils2.getClass();
                        // When either id differs from the stored one, stored preferences are wiped
                        // except measurement_enabled, and the data store, service connection,
                        // first-open time and app instance id are reset.
                        if (MeasurementUtils.appIdsChanged(gmpAppId, storedGmpAppId, admobAppId, storedAdmobAppId)) {
                            MeasurementRuntime.checkComponent(logger2);
                            logger2.info.log("Rechecking which service to use due to a GMP App Id change");
                            prefs.checkOnWorkerThread();
                            Boolean measurementEnabled = null;
                            prefs.checkOnWorkerThread();
                            // contains() is checked first so that a key that was absent stays
                            // absent after the clear, instead of being written back as the default
                            // true.
                            if (prefs.getPreferences().contains("measurement_enabled")) {
                                measurementEnabled = Boolean.valueOf(prefs.getPreferences().getBoolean("measurement_enabled", true));
                            }
                            SharedPreferences.Editor edit = prefs.getPreferences().edit();
                            edit.clear();
                            edit.apply();
                            if (measurementEnabled != null) {
                                prefs.checkOnWorkerThread();
                                SharedPreferences.Editor edit2 = prefs.getPreferences().edit();
                                edit2.putBoolean("measurement_enabled", measurementEnabled.booleanValue());
                                edit2.apply();
                            }
                            runtime.getDataStore().resetData();
                            runtime.serviceClient.resetConnection();
                            runtime.serviceClient.reconnect();
                            // After an app id change first open restarts at this startup's time,
                            // and the cached instance id is cleared.
                            firstOpenTime.set(startTime);
                            appInstanceId.set(null);
                        }
                        // Both ids are stored on every startup that has one, changed or not, so
                        // the next startup compares against them.
                        String newGmpAppId = runtime.getAppIdentity().getGmpAppId();
                        prefs.checkOnWorkerThread();
                        SharedPreferences.Editor edit3 = prefs.getPreferences().edit();
                        edit3.putString("gmp_app_id", newGmpAppId);
                        edit3.apply();
                        AppIdentity updatedIdentity = runtime.getAppIdentity();
                        updatedIdentity.checkInitialized();
                        String newAdmobAppId = updatedIdentity.admobAppId;
                        prefs.checkOnWorkerThread();
                        SharedPreferences.Editor edit4 = prefs.getPreferences().edit();
                        edit4.putString("admob_app_id", newAdmobAppId);
                        edit4.apply();
                    }
                    // Without analytics storage consent the stored instance id is cleared before
                    // it is copied to the frontend, so the frontend sees null.
                    if (!prefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        appInstanceId.set(null);
                    }
                    MeasurementRuntime.checkActive(frontend);
                    String instanceId = appInstanceId.get();
                    AtomicReference cachedInstanceId = frontend.appInstanceId;
                    cachedInstanceId.set(instanceId);
                    ((RolloutFlagValues) RolloutFlags.instance.supplier.get()).getClass();
                    // When this flag is on and the remote config class cannot be loaded, any
                    // stored rollout state is cleared with a warning; loading the class serves
                    // only as a presence test.
                    if (config2.isFeatureEnabled(null, FeatureFlags.remoteConfigRolloutCheck)) {
                        MeasurementRuntime.checkReady(utils2);
                        try {
                            ((MeasurementRuntime) utils2.runtime).context.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                        } catch (ClassNotFoundException unused) {
                            StringPreference rolloutState = prefs.rolloutState;
                            if (!TextUtils.isEmpty(rolloutState.get())) {
                                MeasurementRuntime.checkComponent(logger2);
                                logger2.warning.log("Remote config removed with active feature rollouts");
                                rolloutState.set(null);
                            }
                        }
                    }
                    // With neither id present, startup ends here after marking startupComplete,
                    // and collection, the session timer and the service calls below are not
                    // started.
                    if (TextUtils.isEmpty(runtime.getAppIdentity().getGmpAppId())) {
                        AppIdentity lastIdentity = runtime.getAppIdentity();
                        lastIdentity.checkInitialized();
                        if (TextUtils.isEmpty(lastIdentity.admobAppId)) {
                            prefs.startupComplete.set(true);
                            return;
                        }
                    }
                    boolean collectionEnabled = runtime.isCollectionEnabled();
                    SharedPreferences sharedPreferences = prefs.sharedPreferences;
                    // Deferred collection is set to the opposite of collectionEnabled only when
                    // neither the stored preferences nor the config already hold a value, so an
                    // existing choice is kept.
                    if ((sharedPreferences == null || !sharedPreferences.contains("deferred_analytics_collection")) && !config2.hasDeferredCollectionSetting()) {
                        prefs.setDeferredCollection(!collectionEnabled);
                    }
                    if (collectionEnabled) {
                        MeasurementRuntime.checkActive(frontend);
                        frontend.startCollection();
                    }
                    // The session tracker must be active before its timer starts; the service
                    // client is then asked for a value through a fresh, empty reference.
                    SessionTracker tracker = runtime.sessionTracker;
                    MeasurementRuntime.checkActive(tracker);
                    tracker.timer.start();
                    runtime.getServiceClient().requestValue(new AtomicReference<>());
                    MeasurementServiceClient client = runtime.getServiceClient();
                    Bundle defaultParams = prefs.defaultEventParams.getBundle();
                    client.checkOnWorkerThread();
                    client.checkInitialized();
                    // App info is built with false, then sent to the service together with the
                    // stored default event parameters as ServiceCall 17.
                    AppInfo appInfo = client.buildAppInfo(false);
                    client.runOnService(new ServiceCall(17, client, appInfo, defaultParams));
                }
                // Reached by the cannot-upload path and by the normal path; the no-ids return
                // above sets the same flag itself.
                prefs.startupComplete.set(true);
                return;
            }
            case 7: {
                // Sets or removes one property for an app id: a non-null value means set and null
                // means remove. Both paths need a non-null appId and do nothing when the service
                // has no AppInfo for it.
                MeasurementBinder binder = (MeasurementBinder) owner;
                binder.service.ensureStarted();
                PropertyChange change = (PropertyChange) payload;
                if (change.property.getValue() != null) {
                    Preconditions3 service = binder.service;
                    String appId = change.appId;
                    NullChecks.checkNotNull(appId);
                    AppInfo appInfo = service.getAppInfo(appId);
                    if (appInfo != null) {
                        service.setProperty(change, appInfo);
                        return;
                    }
                    return;
                }
                Preconditions3 service = binder.service;
                String appId = change.appId;
                NullChecks.checkNotNull(appId);
                AppInfo appInfo = service.getAppInfo(appId);
                if (appInfo != null) {
                    service.removeProperty(change, appInfo);
                    return;
                }
                return;
            }
            case 8: {
                RuntimeComponent frontend = (MeasurementFrontend) payload;
                // Here owner carries the new id and payload the frontend. changed is true only
                // when an id was already stored and differs, so stored "a" with new "b" resets the
                // identity, while stored null with new "b" only stores "b".
                String newId = (String) owner;
                AppIdentity identity = ((MeasurementRuntime) frontend.runtime).getAppIdentity();
                String storedId = identity.storedId;
                boolean changed = (storedId == null || storedId.equals(newId)) ? false : true;
                identity.storedId = newId;
                if (changed) {
                    ((MeasurementRuntime) frontend.runtime).getAppIdentity().resetIdentity();
                    return;
                }
                return;
            }
            case 9: {
                RuntimeComponent frontend = (MeasurementFrontend) owner;
                // Answers a session id request: an id is returned only when the feature flag is
                // on, analytics storage is granted, the session has not expired at the current
                // wall time, and the stored id is not 0; in every other case the callback gets
                // null.
                SessionTracker tracker = ((MeasurementRuntime) frontend.runtime).sessionTracker;
                MeasurementRuntime.checkActive(tracker);
                ((SessionIdFlagValues) SessionIdFlags.instance.supplier.get()).getClass();
                MeasurementRuntime trackerRuntime = (MeasurementRuntime) tracker.runtime;
                Long sessionId = null;
                if (trackerRuntime.config.isFeatureEnabled(null, FeatureFlags.sessionIdEnabled)) {
                    MeasurementPreferences consentPrefs = trackerRuntime.preferences;
                    MeasurementRuntime.checkReady(consentPrefs);
                    if (consentPrefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        MeasurementPreferences expiryPrefs = trackerRuntime.preferences;
                        MeasurementRuntime.checkReady(expiryPrefs);
                        trackerRuntime.clock.getClass();
                        if (!expiryPrefs.isSessionExpired(System.currentTimeMillis())) {
                            MeasurementPreferences sessionPrefs = trackerRuntime.preferences;
                            MeasurementRuntime.checkReady(sessionPrefs);
                            if (sessionPrefs.sessionId.get() != 0L) {
                                MeasurementPreferences resultPrefs = trackerRuntime.preferences;
                                MeasurementRuntime.checkReady(resultPrefs);
                                sessionId = resultPrefs.sessionId.get();
                            }
                        }
                    } else {
                        MeasurementLogger logger = trackerRuntime.logger;
                        MeasurementRuntime.checkComponent(logger);
                        logger.notice.log("Analytics storage consent denied; will not get session id");
                    }
                } else {
                    MeasurementLogger logger = trackerRuntime.logger;
                    MeasurementRuntime.checkComponent(logger);
                    logger.notice.log("getSessionId has been disabled.");
                }
                Object callback = payload;
                // A found id is sent through utils.sendLong; otherwise onResult(null) is called
                // directly, and a RemoteException from it is logged.
                if (sessionId != null) {
                    MeasurementUtils utils = ((MeasurementRuntime) frontend.runtime).utils;
                    MeasurementRuntime.checkReady(utils);
                    utils.sendLong((ResultCallback) callback, sessionId);
                } else {
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        ((ResultCallback) callback).onResult(null);
                    } catch (RemoteException e2) {
                        MeasurementLogger logger = ((MeasurementRuntime) frontend.runtime).logger;
                        MeasurementRuntime.checkComponent(logger);
                        logger.error.logValue(e2, "getSessionId failed with exception");
                    }
                }
                return;
            }
            case 10:
                ((MeasurementFrontend) payload).setMeasurementEnabled((Boolean) owner, true);
                return;
            case 11: {
                // Sends the current screen to the bound service; with no service bound the attempt
                // is logged as failed and not retried.
                MeasurementServiceClient client = (MeasurementServiceClient) owner;
                MeasurementService service = client.service;
                Object clientRuntime = client.runtime;
                if (service == null) {
                    MeasurementLogger logger = ((MeasurementRuntime) clientRuntime).logger;
                    MeasurementRuntime.checkComponent(logger);
                    logger.error.log("Failed to send current screen to service");
                    return;
                } else {
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        ScreenInfo screen = (ScreenInfo) payload;
                        // A null ScreenInfo is sent as screen id 0 with null name and class,
                        // together with the app's package name.
                        if (screen == null) {
                            long screenId = 0L;
                            String screenName = null;
                            String screenClass = null;
                            service.setCurrentScreen(screenId, screenName, screenClass, ((MeasurementRuntime) clientRuntime).context.getPackageName());
                        } else {
                            service.setCurrentScreen(screen.screenId, screen.screenName, screen.screenClass, ((MeasurementRuntime) clientRuntime).context.getPackageName());
                        }
                        ((MeasurementServiceClient) owner).onServiceCallComplete();
                        return;
                    } catch (RemoteException e3) {
                        MeasurementLogger logger = ((MeasurementRuntime) client.runtime).logger;
                        MeasurementRuntime.checkComponent(logger);
                        logger.error.logValue(e3, "Failed to send current screen to the service");
                        return;
                    }
                }
            }
            case 12:
                // Passes the measurement client and the disconnected component to the client's
                // static disconnect handler.
                MeasurementServiceClient.onServiceDisconnected((MeasurementServiceClient) ((ServiceConnectionHolder) owner).client, (ComponentName) payload);
                return;
            case 13: {
                // Queues a task on the upload service: payload is the service and owner the
                // Runnable, matching the two-argument constructor. The pending list is created on
                // first use, the task is appended, and processPendingTasks() runs on the worker
                // thread.
                Preconditions3 service = (Preconditions3) payload;
                service.ensureStarted();
                Runnable runnable = (Runnable) owner;
                service.getScheduler().checkOnWorkerThread();
                if (service.pendingTasks == null) {
                    service.pendingTasks = new ArrayList<>();
                }
                service.pendingTasks.add(runnable);
                service.processPendingTasks();
                return;
            }
            case 14: {
                // Starts the upload service on its worker thread: each component is created, given
                // onCreate() and assigned in a fixed order, the host must already be set
                // (checkNotNull), and a component count mismatch is logged without stopping
                // initialized from being set.
                Preconditions3 service = (Preconditions3) owner;
                service.getScheduler().checkOnWorkerThread();
                service.networkMonitor = new NetworkMonitor(service);
                SessionRepository sessionRepository = new SessionRepository(service);
                sessionRepository.onCreate();
                service.sessionRepository = sessionRepository;
                MeasurementConfig config = service.getConfig();
                MeasurementHost host = service.host;
                NullChecks.checkNotNull(host);
                config.host = host;
                UploadState uploadState = new UploadState(service);
                uploadState.onCreate();
                service.uploadState = uploadState;
                ConfigStore configStore = new ConfigStore(service);
                configStore.onCreate();
                service.configStore = configStore;
                UploadFetcher fetcher = new UploadFetcher(service);
                fetcher.onCreate();
                service.fetcher = fetcher;
                UploadScheduler uploadScheduler = new UploadScheduler(service);
                uploadScheduler.onCreate();
                service.uploadScheduler = uploadScheduler;
                service.receiverHelper = new ReceiverHelper(service);
                int componentCount = service.componentCount;
                if (componentCount != service.initializedComponentCount) {
                    MeasurementLogger logger = service.getLogger();
                    Integer expectedCount = Integer.valueOf(service.componentCount);
                    Integer initializedCount = Integer.valueOf(service.initializedComponentCount);
                    logger.error.logValues("Not all upload components initialized", expectedCount, initializedCount);
                }
                service.initialized = true;
                service.getScheduler().checkOnWorkerThread();
                SessionRepository sessionRepository2 = service.sessionRepository;
                Preconditions3.checkComponent(sessionRepository2);
                // The database is set up only after initialized is true; first run time is
                // recorded once (0 means unset) from the wall clock, and processing then starts.
                sessionRepository2.initializeDatabase();
                if (service.uploadState.firstRunTime.get() == 0) {
                    LongPreference firstRunTime = service.uploadState.firstRunTime;
                    ((WallClock) service.getClock()).getClass();
                    firstRunTime.set(System.currentTimeMillis());
                }
                service.startProcessing();
                return;
            }
            case 15: {
                MeasurementFrontend frontend = ((AppMeasurementDynamiteService) owner).e.frontend;
                // The frontend must be active before the callable payload is passed to handleCall.
                MeasurementRuntime.checkActive(frontend);
                frontend.handleCall((DispatchCallable) payload);
                return;
            }
            case 16: {
                // Runs a plain continuation on a finished task: a canceled source cancels
                // resultTask; otherwise then() runs, and its return value or exception completes
                // resultTask.
                TaskImpl sourceTask = (TaskImpl) ((TaskHandle) payload);
                if (sourceTask.canceled) {
                    ((ContinuationCallback) owner).resultTask.setCanceled();
                    return;
                }
                Object result;
                try {
                    result = ((ContinuationCallback) owner).continuation.then((TaskHandle) payload);
                } catch (WrappedExecutionException e4) {
                    // A WrappedExecutionException is unwrapped to its cause when that cause is an
                    // Exception, so whoever waits on resultTask sees the original failure rather
                    // than the wrapper.
                    if (e4.getCause() instanceof Exception) {
                        ((ContinuationCallback) owner).resultTask.setException((Exception) e4.getCause());
                        return;
                    } else {
                        ((ContinuationCallback) owner).resultTask.setException(e4);
                        return;
                    }
                } catch (Exception e5) {
                    ((ContinuationCallback) owner).resultTask.setException(e5);
                    return;
                }
                ((ContinuationCallback) owner).resultTask.setResult(result);
                return;
            }
            case 17: {
                // Runs a continuation that returns another task: exceptions from then() fail
                // resultTask as in case 16, a null return fails through onFailure with a
                // NullPointerException, and otherwise the callback is attached to the returned
                // task.
                Object callbackOwner = owner;
                TaskHandle nextTask;
                try {
                    nextTask = (TaskHandle) ((ContinuationCallback) callbackOwner).continuation.then((TaskHandle) payload);
                } catch (WrappedExecutionException e6) {
                    if (e6.getCause() instanceof Exception) {
                        ((ContinuationCallback) callbackOwner).resultTask.setException((Exception) e6.getCause());
                        return;
                    } else {
                        ((ContinuationCallback) callbackOwner).resultTask.setException(e6);
                        return;
                    }
                } catch (Exception e7) {
                    ((ContinuationCallback) callbackOwner).resultTask.setException(e7);
                    return;
                }
                if (nextTask == null) {
                    ((ContinuationCallback) callbackOwner).onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                // Forward success, failure and cancellation of the returned task to the continuation
                ImmediateExecutor executor = TaskExecutorHolder.immediate;
                ContinuationCallback callback = (ContinuationCallback) callbackOwner;
                // Success goes through addSuccessListener, while the failure and cancel listeners
                // are wrapped in TaskCallback, added to the task's listener list directly, and
                // each followed by flushListeners().
                nextTask.addSuccessListener(executor, callback);
                TaskImpl nextTaskImpl = (TaskImpl) nextTask;
                TaskCallback failureCallback = new TaskCallback(executor, (FailureListener) callback);
                nextTaskImpl.listeners.add(failureCallback);
                nextTaskImpl.flushListeners();
                TaskCallback cancelCallback = new TaskCallback(executor, (CancelListener) callback);
                nextTaskImpl.listeners.add(cancelCallback);
                nextTaskImpl.flushListeners();
                return;
            }
            case 18:
                notifySuccess();
                return;
            case 19:
                notifyFailure();
                return;
            case 20:
                notifyComplete();
                return;
            case 21: {
                // Runs a success continuation: then() receives the task's result rather than the
                // task. Unlike case 17, a CancellationException leads to onCanceled, and every
                // outcome goes to the TaskCallback's own onFailure or onCanceled instead of a
                // resultTask.
                Object callbackOwner = owner;
                TaskImpl nextTask;
                try {
                    nextTask = ((ResultContinuation) ((TaskCallback) callbackOwner).target).then(((TaskHandle) payload).getResult());
                } catch (WrappedExecutionException e8) {
                    if (e8.getCause() instanceof Exception) {
                        ((TaskCallback) callbackOwner).onFailure((Exception) e8.getCause());
                        return;
                    } else {
                        ((TaskCallback) callbackOwner).onFailure(e8);
                        return;
                    }
                } catch (CancellationException unused2) {
                    ((TaskCallback) callbackOwner).onCanceled();
                    return;
                } catch (Exception e9) {
                    ((TaskCallback) callbackOwner).onFailure(e9);
                    return;
                }
                // A returned task gets the same success, failure and cancel listeners as in case
                // 17; a null return is treated as a failure.
                if (nextTask != null) {
                    ImmediateExecutor executor = TaskExecutorHolder.immediate;
                    TaskCallback callback = (TaskCallback) callbackOwner;
                    nextTask.addSuccessListener(executor, callback);
                    TaskCallback failureCallback = new TaskCallback(executor, (FailureListener) callback);
                    nextTask.listeners.add(failureCallback);
                    nextTask.flushListeners();
                    TaskCallback cancelCallback = new TaskCallback(executor, (CancelListener) callback);
                    nextTask.listeners.add(cancelCallback);
                    nextTask.flushListeners();
                    return;
                } else {
                    ((TaskCallback) callbackOwner).onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
            }
            case 22: {
                // Runs the Callable and completes the task with its value; Exceptions are stored
                // unchanged, and any other Throwable is wrapped in a RuntimeException because
                // setException takes an Exception.
                TaskImpl task = (TaskImpl) payload;
                try {
                    task.setResult(((Callable) owner).call());
                    return;
                } catch (Exception e10) {
                    task.setException(e10);
                    return;
                } catch (Throwable th) {
                    task.setException(new RuntimeException(th));
                    return;
                }
            }
            case 23: {
                // Runs asset pack extraction: the session store, under its lock and through
                // DispatchCallable mode 14 with this bundle, decides whether the loop runs at all.
                AssetPackServiceHandler handler = (AssetPackServiceHandler) payload;
                Bundle bundle = (Bundle) owner;
                ExtractorSessionStore extractorSessionStore = handler.sessionStore;
                extractorSessionStore.getClass();
                if (((Boolean) extractorSessionStore.runLocked(new DispatchCallable(extractorSessionStore, bundle, 14))).booleanValue()) {
                    ExtractorLooper looper = handler.looper;
                    ClientProvider clientProvider = looper.clientProvider;
                    ExtractorLooper.logger.info("Run extractor loop", new Object[0]);
                    // compareAndSet both checks and claims the loop, so a second caller returns at
                    // once while a loop is active.
                    if (!looper.looping.compareAndSet(false, true)) {
                        ExtractorLooper.logger.warn("runLoop already looping; return");
                        return;
                    }
                    // Process extraction tasks until none are left
                    while (true) {
                        // A session-not-found error leaves task null, so after any failed session
                        // with a non-negative id is reported, the loop clears the flag and ends as
                        // if no tasks were left.
                        ExtractionTask task = null;
                        try {
                            task = looper.taskFinder.next();
                        } catch (ExtractorSessionNotFoundException e11) {
                            ExtractorLooper.logger.error("Error while getting next extraction task: %s", e11.getMessage());
                            int failedSessionId = e11.sessionId;
                            if (failedSessionId >= 0) {
                                ((AssetPackClient) ((LazyClientProvider) clientProvider).get()).notifySessionFailed(failedSessionId);
                                looper.handleError(failedSessionId, e11);
                            }
                        }
                        // The loop returns only here, once no task is found, and it clears the
                        // looping flag first.
                        if (task == null) {
                            looper.looping.set(false);
                            return;
                        }
                        try {
                            // Each task class goes to its own processor; an unknown type is logged
                            // and the loop moves on to the next task.
                            if (task instanceof VerifySliceTask) {
                                looper.sliceVerifier.process((VerifySliceTask) task);
                            } else if (task instanceof PatchSliceTask) {
                                looper.slicePatcher.process((PatchSliceTask) task);
                            } else if (task instanceof MergeSlicesTask) {
                                looper.sliceMerger.process((MergeSlicesTask) task);
                            } else if (task instanceof VerifyPackTask) {
                                looper.packVerifier.process((VerifyPackTask) task);
                            } else if (task instanceof ExtractPackTask) {
                                looper.packExtractor.process((ExtractPackTask) task);
                            } else if (task instanceof CompletePackTask) {
                                looper.packCompleter.process((CompletePackTask) task);
                            } else {
                                ExtractorLooper.logger.error("Unknown task type: %s", task.getClass().getName());
                            }
                        } catch (Exception e12) {
                            // A processing failure marks that task's session failed on the client
                            // and passes it to handleError; the loop then fetches the next task.
                            ExtractorLooper.logger.error("Error during extraction task: %s", e12.getMessage());
                            ((AssetPackClient) ((LazyClientProvider) clientProvider).get()).notifySessionFailed(task.sessionId);
                            looper.handleError(task.sessionId, e12);
                        }
                    }
                }
                return;
            }
            case 24:
                ((AssetPackServiceHandler) payload).resume();
                return;
            case 25: {
                IntentDispatcher dispatcher = (IntentDispatcher) payload;
                Intent intent = (Intent) owner;
                // Delivers the intent to the dispatcher's receiver, along with the dispatcher's
                // own context.
                dispatcher.receiver.handle(dispatcher.context, intent);
                return;
            }
            case 26: {
                VerifyPackHandler handler = (VerifyPackHandler) payload;
                VerifyPackTask task = (VerifyPackTask) owner;
                handler.getClass();
                String packName = task.packName;
                long timestamp = task.timestamp;
                // Reports the verify task's pack name, state and timestamp to the handler's
                // listener.
                handler.listener.onPackEvent(packName, task.state, timestamp);
                return;
            }
            case 27: {
                CompletePackHandler handler = (CompletePackHandler) payload;
                CompletePackTask task = (CompletePackTask) owner;
                handler.getClass();
                String packName = task.packName;
                long timestamp = task.timestamp;
                // Reports the completion task's pack name, state and timestamp to the handler's
                // listener, in the same way as case 26.
                handler.listener.onPackEvent(packName, task.state, timestamp);
                return;
            }
            case 28:
                try {
                    SplitCompatLoader loader = (SplitCompatLoader) owner;
                    Set splits = (Set) payload;
                    AtomicReference instanceRef = SplitCompatLoader.instanceRef;
                    // Removes already-installed splits from split compat storage; any Exception is
                    // logged under the SplitCompat tag and goes no further.
                    loader.removeSplits(splits);
                    return;
                } catch (Exception e13) {
                    Log.e("SplitCompat", "Failed to remove from splitcompat storage split that is already installed", e13);
                    return;
                }
            default:
                // Every other taskType is a completion notification: as in notifySuccess, the
                // listener is read under the holder's lock and skipped when null.
                synchronized (((CompletionListenerHolder) owner).lock) {
                    CompletionListener listener = (CompletionListener) ((CompletionListenerHolder) owner).listener;
                    if (listener != null) {
                        listener.onComplete(((CompletedTask) payload));
                    }
                }
                return;
        }
    }

    /**
     * Takes payload first and the type last; each argument goes to the field of its name, so
     * callers must not swap owner and payload when they switch from the other three-argument
     * constructor.
     */
    public DispatchRunnable2(Object payload, Object owner, int taskType) {
        this.taskType = taskType;
        this.payload = payload;
        this.owner = owner;
    }

    /**
     * Builds a case 13 job, with the service as payload and the task as owner, which are the types
     * case 13 casts them to.
     */
    public DispatchRunnable2(Preconditions3 service, Runnable task) {
        taskType = 13;
        this.payload = service;
        this.owner = task;
    }
}
