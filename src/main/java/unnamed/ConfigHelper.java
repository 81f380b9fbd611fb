/*
 * Packs many unrelated small roles into one class, chosen by kind. The roles include a grouped
 * linked map that pools values per key, a settings reader with a content observer and an unlock
 * check, a string-resource lookup, an HTTP stream opener and closer, text-to-speech voice
 * settings, a class resolver, and binder or range holders. Each role reads first and second as its
 * own types, so a method works only on an instance built by the matching constructor and may throw
 * ClassCastException on any other. The static instance is created lazily by getInstance and
 * cleared by reset2.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.UserManager;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import se.synenia.tts.TtsAdapter;

public final class ConfigHelper
        implements TtsListener,
                DownloadCallbacks,
                ParsingHost,
                Provider,
                Rewindable,
                TaskRunner,
                VoiceSettings,
                TtsAdapter {
    /**
     * Process-wide singleton guarded by the ConfigHelper.class lock; getInstance fills it and
     * reset2 clears it.
     */
    public static ConfigHelper instance;
    // Selects which role this instance plays; first and second are interpreted accordingly.
    public final int kind;
    /**
     * Payloads that depend on the role; for the grouped map (kind 5), first is the sentinel head
     * of a circular doubly linked list and second maps each key to its entry.
     */
    public Object first;
    public Object second;

    /**
     * Kind 3 with first and second left null.
     */
    public ConfigHelper() {
        this.kind = 3;
    }

    /**
     * Unregisters the observer only when the singleton holds both a context and an observer, then
     * drops the singleton so the next getInstance builds a fresh one; the method modifier and the
     * block both lock ConfigHelper.class, and the nested lock is reentrant.
     */
    public static synchronized void reset2() {
        synchronized (ConfigHelper.class) {
            if ((instance != null)
                    && (((ConfigHelper) instance).first != null)
                    && (((ConfigHelper) instance).second != null)) {
                ((Context) ((ConfigHelper) instance).first).getContentResolver().unregisterContentObserver((ContentObserver) ((ConfigHelper) instance).second);
            }
            instance = null;
        }
    }

    /**
     * When the permission check returns 0, the singleton is built with the context, which
     * registers a SettingsObserver; otherwise both fields are null, and getGservice then returns
     * null for every key.
     */
    public static ConfigHelper getInstance(Context context) {
        synchronized (ConfigHelper.class) {
            if (instance == null) {
                if (ScopeProviderUtils.checkPermission(context, "com.google.android.providers.gsf.permission.READ_GSERVICES") == 0) {
                    instance = new ConfigHelper(context, 0);
                } else {
                    instance = new ConfigHelper(0);
                }
            }
            return instance;
        }
    }

    @Override
    public final Object throwError() {
        // Declared to return Object but never returns: it throws a LoadException carrying the
        // string in first, as set by the String constructor.
        throw new LoadException((String) this.first);
    }

    @Override
    public final Object createLoader() {
        // Each call asks the provider in second for a fresh loader configuration, so every
        // SessionStorage gets its own config object.
        Context context = ((ContextHolder) ((Provider) this.first)).get();
        Object config = ((Provider) this.second).createLoader();
        return new SessionStorage(context, (LoaderSettings) config);
    }

    @Override
    public final void unregister(Subscription subscription) {
        // Removes the listener while holding the registry's lock object; the subscription argument
        // is not used.
        Registry owner = (Registry) this.first;
        Listener removedListener = (Listener) this.second;
        synchronized (owner.lock) {
            owner.listeners.remove(removedListener);
        }
    }

    @Override
    public final void deliverBitmap(Bitmap bitmap, BitmapPool target) {
        // Does nothing when second carries no error; otherwise a present bitmap goes to
        // target.onResourceReady first, and the IOException is rethrown unchecked through
        // sneakyThrow.
        try {
            IOException error = ((ImageResult) this.second).error;
            if (error != null) {
                if (bitmap != null) {
                    target.onResourceReady(bitmap);
                }
                throw error;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Finds or creates the entry for key and moves it to just after the head, the most recently
     * used end, then pops the last value in its list, or returns null when it has none; for
     * example, values [a, b] yield b and leave [a].
     */
    public final Object takeFromKey(Key key) {
        LinkedEntry entry = (LinkedEntry) ((Map) this.second).get(key);
        if (entry == null) {
            entry = new LinkedEntry(key);
            ((Map) this.second).put(key, entry);
        } else {
            key.touch();
        }
        // Unlink the entry and move it right after the head.
        LinkedEntry previous = entry.prev;
        previous.next = entry.next;
        entry.next.prev = previous;
        // The head is the sentinel, so an entry inserted after it is the first one toString prints
        // and the last one removeEldest reaches.
        LinkedEntry head = (LinkedEntry) this.first;
        entry.prev = head;
        entry.next = head.next;
        (entry.next).prev = entry;
        (entry.prev).next = entry;
        ArrayList values = entry.values;
        int size = 0;
        if (values != null) {
            size = values.size();
        }
        // A null list and an empty list both give null, which is also what a freshly created entry
        // returns.
        if (size <= 0) return null;
        ArrayList entryValues = entry.values;
        // Values come out last-in first-out within a key.
        return entryValues.remove(entryValues.size() - 1);
    }

    @Override
    public final void debugLog(String message) {
        Object[] arguments = {message};
        AppLog.INSTANCE.getClass();
        ErrorLogger.log(arguments);
    }

    @Override
    public final void downloadExpansionFile(Runnable callback) {
        ((VoiceStore) this.second).callback = callback;
    }

    /**
     * Looks a string resource up by name in the package stored in second; an unknown name gives
     * identifier 0 and so null, never a lookup exception.
     */
    public final String getStringResource(String name) {
        int identifier = ((Resources) this.first).getIdentifier(name, "string", (String) this.second);
        return identifier == 0 ? null : ((Resources) this.first).getString(identifier);
    }

    @Override
    public final int parseWith(Parser parser) throws IOException {
        try {
            return parser.parse((InputStream) this.first, (ParseOptions) this.second);
        } finally {
            ((InputStream) this.first).reset();
        }
    }

    /**
     * Overwrites the data URI on the one Intent held in first before starting it with the Bundle
     * in second, so successive calls reuse and change that same Intent.
     */
    public final void launchIntent(Context context, Uri uri) {
        ((Intent) this.first).setData(uri);
        Intent intent = (Intent) this.first;
        Bundle flags = (Bundle) this.second;
        Object value = DrawableResources.value;
        ActivityLauncher.start(context, intent, flags);
    }

    /**
     * Fixed text-to-speech defaults: no custom voice path, no engine package, and a pitch and rate
     * of 1.0.
     */
    @Override
    public final String getAcapelaVoicePath() {
        return null;
    }

    @Override
    public final Context getContext() {
        return (Context) this.first;
    }

    @Override
    public final String getSelectedTtsPackage() {
        return null;
    }

    @Override
    public final String getSelectedVoice() {
        // Falls back to the store's default voice until setSelectedVoice has saved one under the
        // "voice" key.
        return ((VoiceStore) this.second).prefs.getString("voice", ((VoiceStore) this.second).defaultVoice);
    }

    @Override
    public final float getSpeechPitch() {
        return 1.0f;
    }

    @Override
    public final float getSpeechRate() {
        return 1.0f;
    }

    /**
     * Progress display is ignored here, and so is setProgressStatus.
     */
    @Override
    public final void hideProgressStatus() {
    }

    @Override
    public final long onUnspokenUtterance(String id) {
        return 0;
    }

    /**
     * Appends value to key's list; a new key gets an entry spliced in just before the head, the
     * least recently used end, and added to the map, while an existing key keeps its place; for
     * example, put2(k, a) then put2(k, b) gives [a, b], and takeFromKey(k) returns b.
     */
    public final void put2(Key key, Object value) {
        LinkedEntry entry = (LinkedEntry) ((Map) this.second).get(key);
        if (entry == null) {
            entry = new LinkedEntry(key);
            entry.prev = entry;
            entry.next = entry;
            LinkedEntry tail = (LinkedEntry) this.first;
            entry.prev = tail.prev;
            entry.next = tail;
            (entry.next).prev = entry;
            (entry.prev).next = entry;
            ((Map) this.second).put(key, entry);
        } else {
            key.touch();
        }
        // Lists are created lazily, so an entry made by takeFromKey holds null until its first
        // put.
        if (entry.values == null) {
            entry.values = new ArrayList();
        }
        entry.values.add(value);
    }

    @Override
    public final void onVoiceLoadError(String packageName) {
        Object[] arguments = {packageName};
        AppLog.INSTANCE.getClass();
        ErrorLogger.error(arguments);
    }

    public final Map getMap() {
        return (Map) this.second;
    }

    /**
     * Close failures are only logged; either field may be null, as when openStream threw before
     * storing a stream, and then just the connection is disconnected.
     */
    public final void closeConnection() {
        HttpURLConnection connection = (HttpURLConnection) this.first;
        InputStream stream = (InputStream) this.second;
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            NetworkLog.warn(("HttpUrlConnectionNetworkClient: Error when closing http input stream: " + e.getMessage()), e);
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Walks backwards from head.prev, the least recently used end, and pops the last value of the
     * first entry that has one; empty entries met on the way are unlinked and removed from the
     * map; null comes back when nothing is found before the walk reaches the head; for example,
     * with k2 [] and k1 [x] nearest the tail, k2 is dropped and x returned.
     */
    public final Object removeEldest() {
        LinkedEntry eldest = ((LinkedEntry) this.first).prev;
        while (!eldest.equals((LinkedEntry) this.first)) {
            int size = 0;
            ArrayList values = eldest.values;
            if (values != null) {
                size = values.size();
            }
            Object removed = size > 0 ? eldest.values.remove(eldest.values.size() - 1) : null;
            if (removed != null) {
                return removed;
            }
            // Drop the now empty entry from the list and the map.
            (eldest.prev).next = eldest.next;
            (eldest.next).prev = eldest.prev;
            ((Map) this.second).remove(eldest.key);
            ((Key) eldest.key).touch();
            // The unlinked node still points at its old predecessor, so the walk carries on toward
            // the head.
            eldest = eldest.prev;
        }
        return null;
    }

    /**
     * Returns null without a context; on API 24 and up it first checks whether the user is
     * unlocked and returns null while locked, then reads the key, logging and returning null on
     * IllegalStateException, SecurityException or NullPointerException.
     */
    public final String getGservice(String key) {
        Context context = (Context) this.first;
        if (context == null) {
            return null;
        }
        UserManager userManager = DirectBootUtils.userManager;
        unlockCheck:
        if (Build.VERSION.SDK_INT >= 24 && !DirectBootUtils.checked) {
            boolean userUnlocked;
            synchronized (DirectBootUtils.class) {
                if (DirectBootUtils.checked) {
                    break unlockCheck;
                }
                // Up to two attempts: a NullPointerException drops the cached UserManager and
                // retries with a fresh one, and after a second failure userUnlocked stays false.
                int attempt = 1;
                while (true) {
                    userUnlocked = false;
                    if (attempt <= 2) {
                        if (DirectBootUtils.userManager == null) {
                            DirectBootUtils.userManager = (UserManager) UserManagers.getUserManager(context);
                        }
                        UserManager currentUserManager = DirectBootUtils.userManager;
                        if (currentUserManager == null) {
                            // A missing UserManager counts as unlocked.
                            userUnlocked = true;
                            break;
                        }
                        try {
                            // A user that is unlocked, or not running at all, lets the read go
                            // ahead.
                            if (currentUserManager.isUserUnlocked() || !currentUserManager.isUserRunning(android.os.Process.myUserHandle())) {
                                userUnlocked = true;
                            }
                        } catch (NullPointerException e) {
                            Log.w("DirectBootUtils", "Failed to check if user is unlocked.", e);
                            DirectBootUtils.userManager = null;
                            attempt++;
                            continue;
                        }
                    }
                    if (userUnlocked) {
                        DirectBootUtils.userManager = null;
                    }
                    break;
                }
                if (userUnlocked) {
                    // Only a positive result is cached in checked, so a locked result is checked
                    // again on the next call.
                    DirectBootUtils.checked = true;
                }
            }
            if (!userUnlocked) {
                return null;
            }
        }
        GservicesReader getPropCallable = new GservicesReader(this, key, 11);
        try {
            try {
                return (String) getPropCallable.call();
            } catch (SecurityException e) {
                // The retry runs with the binder calling identity cleared, so this process's own
                // identity is used, and the finally block restores the identity even when the
                // retry fails.
                long token = Binder.clearCallingIdentity();
                try {
                    return (String) getPropCallable.call();
                } finally {
                    Binder.restoreCallingIdentity(token);
                }
            }
        } catch (IllegalStateException e) {
            Log.e("GservicesLoader", "Unable to read GServices for: ".concat(String.valueOf(key)), e);
            return null;
        } catch (SecurityException e2) {
            Log.e("GservicesLoader", "Unable to read GServices for: ".concat(String.valueOf(key)), e2);
            return null;
        } catch (NullPointerException e3) {
            Log.e("GservicesLoader", "Unable to read GServices for: ".concat(String.valueOf(key)), e3);
            return null;
        }
    }

    @Override
    public final RequestBuilder withParam(Param param) {
        RequestBuilder provider = (RequestBuilder) this.first;
        RequestBuilder copy = provider.copy();
        copy.put((String) this.second, param);
        return copy;
    }

    /**
     * Maps a reflected class to a descriptor. A nested class is handled by resolving its declaring
     * class recursively and looking up its simple name in that class's inner-class scope. A
     * top-level class is looked up by simple name in the first package fragment of its parent
     * package. Null comes back when any step finds nothing.
     */
    public final ClassDescriptor resolveClass(JavaClass javaClass) {
        ClassDescriptor classDescriptor = null;
        JavaClassImpl jClass = (JavaClassImpl) javaClass;
        FqName fqName = jClass.getFqName();
        SourceKind sourceKind = SourceKind.SOURCE;
        if (sourceKind == null) {
            ((NoopSink) ((SinkHolder) this.second)).getClass();
            return null;
        }
        Class klass = jClass.klass;
        Class enclosingClass = klass.getDeclaringClass();
        JavaClassImpl declaringClass;
        if (enclosingClass == null) {
            declaringClass = null;
        } else {
            declaringClass = new JavaClassImpl(enclosingClass);
        }
        if (declaringClass != null) {
            ClassDescriptor resolveClass = resolveClass(declaringClass);
            MemberScope unsubstitutedInnerClassesScope = null;
            if (resolveClass != null) {
                unsubstitutedInnerClassesScope = resolveClass.getUnsubstitutedInnerClassesScope();
            }
            Classifier contributedClassifier = unsubstitutedInnerClassesScope == null ? null : unsubstitutedInnerClassesScope.getContributedClassifier(Name.identifier(klass.getSimpleName()), LookupLocation.FROM_JAVA_LOADER);
            if ((contributedClassifier instanceof ClassDescriptor)) {
                classDescriptor = (ClassDescriptor) contributedClassifier;
            }
            return classDescriptor;
        }
        PackageFragmentProvider packageFragmentProvider = (PackageFragmentProvider) this.first;
        FqName parent = fqName.parent();
        Intrinsics.checkNotNullExpressionValue(parent, "fqName.parent()");
        PackageFragmentDescriptor fragment = (PackageFragmentDescriptor) ListUtils.firstOrNull(packageFragmentProvider.getPackageFragments(parent));
        if (fragment != null) {
            JavaPackageScope scope = fragment.holder.scope;
            classDescriptor = scope.getContributedClass(Name.identifier(klass.getSimpleName()), javaClass);
        }
        return classDescriptor;
    }

    @Override
    public final Object callTask(Task task) throws Exception {
        return ((Callable) this.first).call();
    }

    /**
     * Sets 20-second read and connect timeouts (20 * 1000 ms) and stores the connection in first
     * before the request, so closeConnection can disconnect it even if the status check throws;
     * only 200 yields a stream, kept in second, while 404 maps to FileNotFoundException, 503 to
     * ServerUnavailableException and every other code to IOException.
     */
    public final InputStream openStream(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setReadTimeout(20 * 1000);
        connection.setConnectTimeout(20 * 1000);
        this.first = connection;
        connection = (HttpURLConnection) this.first;

        int responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = connection.getInputStream();
            this.second = inputStream;
            return inputStream;
        } else {
            String message = Interpolation.format("Bad response: ", responseCode);
            if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException(message);
            } else if (responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                throw new ServerUnavailableException(message);
            } else {
                throw new IOException(message);
            }
        }
    }

    @Override
    public final void rewind() {
        synchronized (((ByteStore) this.first)) {
            ((ByteStore) this.first).position = ((ByteStore) this.first).data.length;
        }
    }

    @Override
    public final void setProgressStatus(String status, long written, long total) {

    }

    /**
     * Only logs; the package is not stored, and getSelectedTtsPackage keeps returning null.
     */
    @Override
    public final void setSelectedTtsPackage(String packageName) {
        Object[] arguments = new Object[0];
        AppLog.INSTANCE.getClass();
        ErrorLogger.log(arguments);
    }

    /**
     * Saves the voice under the same "voice" key that getSelectedVoice reads.
     */
    @Override
    public final void setSelectedVoice(String voice) {
        Object[] arguments = new Object[0];
        AppLog.INSTANCE.getClass();
        ErrorLogger.log(arguments);
        ((VoiceStore) this.second).prefs.edit().putString("voice", voice).apply();
    }

    public final String getName() {
        return (String) this.first;
    }

    /**
     * For kind 5, prints entries from most to least recently used as key and value count, for
     * example "GroupedLinkedMap( {a:2}, {b:0} )"; the trailing ", " is trimmed only when at least
     * one entry was printed, so an empty map prints "GroupedLinkedMap(  )"; all other kinds use
     * Object.toString.
     */
    @Override
    public final String toString() {
        switch (this.kind) {
            case 5:
                StringBuilder result = new StringBuilder("GroupedLinkedMap( ");
                boolean foundAny = false;
                for (LinkedEntry entry = ((LinkedEntry) this.first).next; !entry.equals((LinkedEntry) this.first); entry = entry.next) {
                    foundAny = true;
                    result.append('{');
                    result.append(entry.key);
                    result.append(':');
                    ArrayList values = entry.values;
                    result.append(values != null ? values.size() : 0);
                    result.append("}, ");
                }
                if (foundAny) {
                    result.delete(result.length() - 2, result.length());
                }
                result.append(" )");
                return result.toString();
        }
        return super.toString();
    }

    /**
     * Kind 5 sets up an empty grouped map, with a sentinel head whose key is null and an empty
     * HashMap; kinds 7, 10 and 17 return early, and every other kind leaves both fields null.
     */
    public ConfigHelper(int i) {
        this.kind = i;
        switch (this.kind) {
            case 5:
                this.first = new LinkedEntry(null);
                this.second = new HashMap();
                return;
            case 7:
                return;
            case 10:
                this.second = null;
                return;
            case 17:
                return;
        }
        this.first = null;
        this.second = null;
    }

    public ConfigHelper(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 13 range: a lower bound above the upper bound throws IllegalArgumentException, while
     * equal bounds are accepted.
     */
    public ConfigHelper(Bound lowerBound, Bound upperBound) {
        this.kind = 13;
        if (!(lowerBound.value <= upperBound.value)) {
            throw new IllegalArgumentException();
        }
        this.first = lowerBound;
        this.second = upperBound;
    }

    public ConfigHelper(PackageFragmentProvider packageFragmentProvider) {
        NoopSink noopSink = SinkHolder.noop;
        this.kind = 19;
        this.first = packageFragmentProvider;
        this.second = noopSink;
    }

    /**
     * Kind 2 keeps the database and a set compared by identity, so two equal but distinct objects
     * are both kept.
     */
    public ConfigHelper(RoomDatabase database) {
        this.kind = 2;
        Intrinsics.checkNotNullParameter(database, "database");
        this.first = database;
        Set newSetFromMap = Collections.newSetFromMap(new IdentityHashMap());
        Intrinsics.checkNotNullExpressionValue(newSetFromMap, "newSetFromMap(IdentityHashMap())");
        this.second = newSetFromMap;
    }

    /**
     * Kind 9 builds the string-resource role, storing the Resources and the package name that owns
     * a known string id. Any other kind stores the context and registers a SettingsObserver on the
     * settings URI, including its descendants. For the singleton, reset2 unregisters that
     * observer.
     */
    public ConfigHelper(Context context, int i) {
        this.kind = i;
        if (i != 9) {
            this.first = context;
            this.second = new SettingsObserver();
            context.getContentResolver().registerContentObserver(GservicesContract.CONTENT_URI, true, (ContentObserver) this.second);
            return;
        }
        Exceptions.requireNonNull(context);
        Resources resources = context.getResources();
        this.first = resources;
        this.second = resources.getResourcePackageName(StringIds.common_google_play_services_unknown_issue);
    }

    /**
     * Kind 8 picks the wrapper from the interface descriptor: a Messenger goes in first, or a
     * MessengerWrapper goes in second, with the other field null; any other descriptor, null
     * included, is logged and rejected with RemoteException.
     */
    public ConfigHelper(IBinder iBinder) throws RemoteException {
        this.kind = 8;
        String interfaceDescriptor = iBinder.getInterfaceDescriptor();
        if ("android.os.IMessenger".equals(interfaceDescriptor)) {
            this.first = new Messenger(iBinder);
            this.second = null;
        } else if ("com.google.android.gms.iid.IMessengerCompat".equals(interfaceDescriptor)) {
            this.second = new MessengerWrapper(iBinder);
            this.first = null;
        } else {
            String descriptor = String.valueOf(interfaceDescriptor);
            Log.w("MessengerIpcClient", descriptor.length() != 0 ? "Invalid interface descriptor: ".concat(descriptor) : new String("Invalid interface descriptor: "));
            throw new RemoteException();
        }
    }

    /**
     * The argument order is the reverse of the (kind, first, second) constructor: the first
     * argument is stored in second.
     */
    public ConfigHelper(Object second, Object first, int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    public ConfigHelper(String str) {
        this.kind = 12;
        this.first = str;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check runs and the original throwable propagates
        // unchanged; the RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
