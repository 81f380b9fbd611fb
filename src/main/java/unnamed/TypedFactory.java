/*
 * One class plays many callback and factory roles. The kind field tags the role and delegate holds
 * the object that role works on. Most methods cast delegate to the type their role needs, so
 * calling a method that does not match how the instance was built fails with ClassCastException.
 * The methods getDataClass, convert, openAsset, getWeight and isItalic ignore delegate and work
 * only on their arguments.
 */
package unnamed;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;
import androidx.work.impl.WorkDatabase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import javax.inject.Provider;

public final class TypedFactory implements AssetOpener, ProviderInfoReader, FontStyleReader, LoaderFactory, ViewCommand, ByteConverter, ErrorReporter, DataClassProvider, UriFetcherFactory, ConnectionResultCallback, ResponseCallback, ConfigSupplier, ComponentSource {
    /**
     * The role tag. Among the methods here only build switches on it: 15 builds an asset loader,
     * 17 a resource loader, 18 a byte array loader, and any other value a cached loader.
     */
    public final int kind;
    /**
     * The object each role works on. Its runtime type must match the cast in whichever method is
     * called.
     */
    public final Object delegate;

    public TypedFactory() {
        this.kind = 11;
        // API 28 and later gets Api28Helper; older platforms get LegacyHelper.
        this.delegate = Build.VERSION.SDK_INT >= 28 ? new Api28Helper() : new LegacyHelper();
    }

    public TypedFactory(Object obj, int i) {
        this.kind = i;
        this.delegate = obj;
    }

    public TypedFactory(String str) {
        this.kind = 5;
        this.delegate = new StringEntry(str);
    }

    public TypedFactory(EventHandler eventHandler) {
        this.kind = 29;
        this.delegate = eventHandler;
    }

    public TypedFactory(ClipData clipData, int i) {
        this.kind = 7;
        // API 31 and later builds with ContentBuilderApi31, and older platforms with
        // ContentBuilderCompat. Both receive the clip data and the int unchanged.
        this.delegate = Build.VERSION.SDK_INT >= 31 ? new ContentBuilderApi31(clipData, i) : new ContentBuilderCompat(clipData, i);
    }

    public TypedFactory(WorkDatabase workDatabase) {
        this.kind = 13;
        NullChecks.checkNotNull(workDatabase, "workDatabase");
        this.delegate = workDatabase;
    }

    public TypedFactory(int i) {
        this.kind = i;
        // Kind 19 gets an empty LoaderCache. Any other kind gets an empty ArrayDeque, which
        // obtainBuffer and recycleBuffer use as a buffer pool.
        if (i == 19) {
            this.delegate = new LoaderCache();
        } else {
            this.delegate = new ArrayDeque();
        }
    }

    @Override
    public final void onConnectionResult(ConnectionStatus status) {
        // Status code 0 means success, and the client then requests its remote service with its
        // own scopes. Any other code goes to the failure listener if one is set and is otherwise
        // dropped.
        boolean success = status.code == 0;
        RemoteClient client = (RemoteClient) this.delegate;
        if (success) {
            client.getRemoteService(null, client.getScopes());
            return;
        }
        FailureListener listener = client.failureListener;
        if (listener != null) {
            listener.onFailure(status);
        }
    }

    @Override
    public final Loader build(LoaderRegistry registry) {
        int i = this.kind;
        Object obj = this.delegate;
        switch (i) {
            case 15:
                return new AssetLoader((AssetManager) obj, this);
            case 16:
            // Kind 16 and any unlisted kind build a CachedLoader, which requires delegate to be a
            // LoaderCache.
            default:
                return new CachedLoader((LoaderCache) obj);
            case 17:
                // The resource loader is given the registry's loader for Uri to
                // AssetFileDescriptor.
                return new ResourceLoader((Resources) obj, registry.forTypes(Uri.class, AssetFileDescriptor.class));
            case 18:
                // This object acts as the byte array loader's converter: convert wraps the bytes
                // in a ByteArrayInputStream, and getDataClass reports InputStream.
                return new ByteArrayLoader(this);
        }
    }

    @Override
    public final void onResponse(String str, int i, Throwable th, byte[] bytes, Map map) {
        ((ResponseHandler) this.delegate).onResponse(str, i, th, bytes, map);
    }

    @Override
    public final boolean perform(View view) {
        ViewPager2 viewPager2 = (ViewPager2) view;
        PageAccessibilityProvider provider = (PageAccessibilityProvider) this.delegate;
        // The target is the page before the current one; for example, item 3 moves to item 2. The
        // move is applied to the provider's pager only when user input is enabled, and true is
        // returned either way.
        int item = viewPager2.getCurrentItem() - 1;
        ViewPager2 pager = provider.viewPager;
        if (pager.mUserInputEnabled) {
            pager.setCurrentItemInternal(item, true);
        }
        return true;
    }

    @Override
    public final void reportError(String str, Bundle bundle) {
        // A non-empty origin string is rejected with IllegalStateException. Only an empty or null
        // one leads to logging an auto-origin "_err" event with the bundle.
        if (!TextUtils.isEmpty(str)) {
            ((EventRecorder) this.delegate).getClass();
            throw new IllegalStateException("Unexpected call on client side");
        }
        EventRecorder recorder = (EventRecorder) this.delegate;
        ((MeasurementService) recorder.service).clock.getClass();
        recorder.logEvent("auto", "_err", bundle, true, true, System.currentTimeMillis());
    }

    @Override
    public final Fetcher createFetcher(Uri uri) {
        return new ContentFetcher((ContentResolver) this.delegate, uri, 0);
    }

    @Override
    public final void onSuspended(int i) {
        ((ConnectionListener) this.delegate).onSuspended(i);
    }

    @Override
    public final Object get() {
        // Builds the scheduler config. The clock comes from the provider, and each of three
        // priorities gets a delta, a one-day maximum delay of 86400000 ms, and a flag set.
        TimeSource clock = (TimeSource) ((Provider) this.delegate).get();
        PairHolder holder = new PairHolder(8, null);
        EventPriority defaultPriority = EventPriority.DEFAULT;
        ConfigValueBuilder builder = new ConfigValueBuilder(19);
        Set flags = Collections.emptySet();
        if (flags == null) {
            throw new NullPointerException("Null flags");
        }
        builder.flags = flags;
        // DEFAULT has a 30000 ms (30 s) delta and no flags.
        builder.delta = 30000L;
        builder.maxAllowedDelay = 86400000L;
        ConfigValue defaultValue = builder.build();
        ((Map) holder.second).put(defaultPriority, defaultValue);
        EventPriority highestPriority = EventPriority.HIGHEST;
        ConfigValueBuilder builder2 = new ConfigValueBuilder(19);
        Set flags2 = Collections.emptySet();
        if (flags2 == null) {
            throw new NullPointerException("Null flags");
        }
        builder2.flags = flags2;
        // HIGHEST has a 1000 ms (1 s) delta and no flags.
        builder2.delta = 1000L;
        builder2.maxAllowedDelay = 86400000L;
        ConfigValue highestValue = builder2.build();
        ((Map) holder.second).put(highestPriority, highestValue);
        EventPriority veryLowPriority = EventPriority.VERY_LOW;
        ConfigValueBuilder builder3 = new ConfigValueBuilder(19);
        Set flags3 = Collections.emptySet();
        if (flags3 == null) {
            throw new NullPointerException("Null flags");
        }
        builder3.flags = flags3;
        // VERY_LOW has a one-day delta. Its empty flags are replaced below by an unmodifiable set
        // holding only DEVICE_IDLE.
        builder3.delta = 86400000L;
        builder3.maxAllowedDelay = 86400000L;
        SchedulerFlag[] idleFlags = {SchedulerFlag.DEVICE_IDLE};
        Set unmodifiableSet = Collections.unmodifiableSet(new HashSet(Arrays.asList(idleFlags)));
        if (unmodifiableSet == null) {
            throw new NullPointerException("Null flags");
        }
        builder3.flags = unmodifiableSet;
        ConfigValue veryLowValue = builder3.build();
        ((Map) holder.second).put(veryLowPriority, veryLowValue);
        holder.first = clock;
        // The clock is stored before this check, but a null clock still aborts the build.
        if (clock == null) {
            throw new NullPointerException("missing required property: clock");
        }
        // Every EventPriority needs an entry. The three distinct keys put above pass this check
        // only if the enum has exactly three values.
        if (((Map) holder.second).keySet().size() < EventPriority.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        }
        Map values = (Map) holder.second;
        // The built map is taken for the config and the holder gets a fresh empty map in its
        // place.
        holder.second = new HashMap<>();
        TimeSource configuredClock = (TimeSource) holder.first;
        return new SchedulerConfig(configuredClock, values);
    }

    @Override
    public final Class getDataClass() {
        return InputStream.class;
    }

    @Override
    public final Object convert(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public final void onConnected() {
        ((ConnectionListener) this.delegate).onConnected();
    }

    @Override
    public final void onEvent(long j, Bundle bundle, String str, String str2) {
        try {
            // makes RemoteException catchable below
            if (false) {
                throw (RemoteException) null;
            }
            ((EventHandler) this.delegate).onEvent(j, bundle, str, str2);
        } catch (RemoteException e) {
            // A RemoteException from the handler is rethrown as an unchecked IllegalStateException
            // with it as the cause.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final int getWeight(Object obj) {
        // Reads the weight straight from the FontEntry; any other object fails the cast.
        return ((FontEntry) obj).weight;
    }

    public final ServiceComponent getComponent() {
        return ((ServiceHost) this.delegate).component;
    }

    public final FontRequestInfo createFontRequest(ProviderInfo providerInfo, PackageManager packageManager) throws PackageManager.NameNotFoundException {
        String authority = providerInfo.authority;
        String packageName = providerInfo.packageName;
        // Each signature of the provider's package becomes one byte array. All of them form a
        // single certificate list for an emoji-compat font request with the provider's authority
        // and package name.
        Signature[] signatures = ((PackageHelper) this.delegate).getSignatures(packageManager, packageName);
        ArrayList arrayList = new ArrayList();
        for (Signature signature : signatures) {
            arrayList.add(signature.toByteArray());
        }
        return new FontRequestInfo(authority, packageName, Collections.singletonList(arrayList), "emojicompat-emoji-font");
    }

    @Override
    public final AssetSource openAsset(AssetManager assetManager, String str) {
        // Returns a new AssetSource for the manager and path, passing 0 as its third argument.
        return new AssetSource(assetManager, str, 0);
    }

    @Override
    public final boolean isItalic(Object obj) {
        return ((FontEntry) obj).italic;
    }

    public final ReusableBuffer obtainBuffer() {
        ReusableBuffer buffer;
        // Locking on the queue itself makes each poll atomic against concurrent offers. An empty
        // pool yields null, and then a fresh buffer is created.
        synchronized (((Queue) this.delegate)) {
            buffer = (ReusableBuffer) ((Queue) this.delegate).poll();
        }
        return buffer == null ? new ReusableBuffer() : buffer;
    }

    public final void recycleBuffer(ReusableBuffer buffer) {
        synchronized (((Queue) this.delegate)) {
            // The pool holds at most 10 buffers. A buffer returned to a full pool is not kept.
            if (((Queue) this.delegate).size() < 10) {
                ((Queue) this.delegate).offer(buffer);
            }
        }
    }

    public final void dispatchLog(int i, String str, List list, boolean service, boolean useDefault) {
        LogChannel channel;
        // Levels start at 1. An i of 1 selects verbose, 2 an error channel, 4 debug and 5 a
        // warning channel. Any other value, including 3, selects info.
        int level = i - 1;
        Object obj = this.delegate;
        if (level != 0) {
            if (level == 1) {
                LogChannels channels = ((MeasurementService) ((ServiceClient) obj).service).logChannels;
                MeasurementService.checkInitialized(channels);
                // Service-side errors go to serviceError. Otherwise useDefault picks the plain
                // error channel, and false picks clientError.
                if (service) {
                    channel = channels.serviceError;
                } else {
                    channel = !useDefault ? channels.clientError : channels.error;
                }
            } else if (level != 3) {
                if (level != 4) {
                    LogChannels channels2 = ((MeasurementService) ((ServiceClient) obj).service).logChannels;
                    MeasurementService.checkInitialized(channels2);
                    channel = channels2.info;
                } else {
                    LogChannels channels3 = ((MeasurementService) ((ServiceClient) obj).service).logChannels;
                    MeasurementService.checkInitialized(channels3);
                    // Warnings follow the same rule as errors: the service flag first, then
                    // useDefault chooses between warning and clientWarning.
                    if (service) {
                        channel = channels3.serviceWarning;
                    } else {
                        channel = !useDefault ? channels3.clientWarning : channels3.warning;
                    }
                }
            } else {
                LogChannels channels4 = ((MeasurementService) ((ServiceClient) obj).service).logChannels;
                MeasurementService.checkInitialized(channels4);
                channel = channels4.debug;
            }
        } else {
            LogChannels channels5 = ((MeasurementService) ((ServiceClient) obj).service).logChannels;
            MeasurementService.checkInitialized(channels5);
            channel = channels5.verbose;
        }
        // Arguments are dispatched by count, and one, two or three each use the matching call.
        // logOne takes the argument before the message. With zero or more than three arguments,
        // only the message is logged.
        int size = list.size();
        if (size == 1) {
            channel.logOne(list.get(0), str);
            return;
        }
        if (size == 2) {
            channel.logTwo(str, list.get(0), list.get(1));
        } else if (size != 3) {
            channel.log(str);
        } else {
            channel.logThree(str, list.get(0), list.get(1), list.get(2));
        }
    }
}
