/*
 * Bundles many unrelated roles in one class: each constructor records a kind number and a delegate
 * object, and many methods cast that delegate to the type their role needs, such as CodedOutput
 * for the wire-format writers, a Dispatcher for menu callbacks, a CoordinatorLayout for window
 * insets or a ConcurrentHashMap for fonts. Only build, toString and create branch on kind; other
 * methods assume the matching constructor was used and fail at the cast otherwise. The font
 * methods share findClosest for style matching.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.replica.screens.ReplicaActivity$onMagicLayoutTapListener$1$tapGestureDetector$2$1;

public class ObjectAdapter implements Builder, Evaluator, MenuActionListener, Releasable, PageAdvancer, InsetsListener,
                                      UriLoader, ByteEncoder, StreamWriter, ResultHolder,
                                      Creator {

   /**
    * Its runtime type is fixed by the constructor used; kind 21, for example, holds the
    * KindAdapter that build hands to AdapterDataLoader.
    */
   public  Object       delegate;
   public  final int    kind;

   public ObjectAdapter() {
      kind = 15;
      delegate = new AtomicInteger(1);
   }

   public ObjectAdapter(int i) {
      kind  = i;
      switch (i) {
         case 6: {
            // Kind 6 yields the ConcurrentHashMap that createFromFontFamily fills with native
            // handles.
            delegate = new ConcurrentHashMap();
            break;
         }
         case 8: {
            // The builder class follows platform level: 30 and up, 29, or older.
            delegate = Build.VERSION.SDK_INT >= 30        ? new InsetsBuilderApi30()
                       : Build.VERSION.SDK_INT >= 29 ? new InsetsBuilderApi29() : new InsetsBuilderLegacy();
            break;
         }
         case 14: {
            Handler handler;
            Looper  last;

            last = Looper.getMainLooper();
            // Below API 28 the three-argument Handler constructor is reached by reflection, with
            // true as its boolean argument.
            if (Build.VERSION.SDK_INT >= 28) {
               delegate = AsyncHandlers.createAsync(last);
            } else {
               try {
                  handler = (Handler)Handler.class.getDeclaredConstructor(
                      Looper.class, Handler.Callback.class,
                      Boolean.TYPE).newInstance(last, null, Boolean.TRUE);
               } catch (IllegalAccessException | InstantiationException |
                        NoSuchMethodException e) {
                  // A constructor that cannot be found or called falls back to a plain main-looper
                  // Handler, with a warning logged.
                  Log.w("HandlerCompat",
                        "Unable to invoke Handler(Looper, Callback, boolean) constructor",
                        e);
                  handler = new Handler(last);
               } catch (InvocationTargetException ex) {
                  // The constructor itself threw: unchecked exceptions and errors propagate
                  // unchanged, and other causes are wrapped in RuntimeException.
                  Throwable th = ex.getCause();
                  if (th instanceof RuntimeException) {
                     throw (RuntimeException)th;
                  }
                  if (th instanceof Error) {
                     throw (Error)th;
                  }
                  throw new RuntimeException(th);
               }
               delegate = handler;
            }
            break;
         }
         case 21: {
            delegate = new KindAdapter(this, 20);
            break;
         }
         case 25: {
            delegate = new ArrayList();
            break;
         }
         case 26: {
            delegate = null;
            break;
         }
         default: {
            delegate = new ArrayDeque();
         }
      }
   }

   public ObjectAdapter(ViewGroup view) {
      kind = 12;
      this.delegate=view.getOverlay();
   }

   public ObjectAdapter(ReplicaActivity replicaActivity, ReplicaActivity$onMagicLayoutTapListener$1$tapGestureDetector$2$1 vt) {
      kind = 7;
      this.delegate = new GestureDetector(replicaActivity, vt, null);
   }

   public ObjectAdapter(CodedOutput codedOutput) {
      kind = 9;
      NullPointerException npe = null;
      this.delegate=codedOutput;
      // A null argument throws NullPointerException with message output before the back link below
      // is set.
      if (codedOutput == null) {
         npe = new NullPointerException("output");
      }
      if (npe != null) {
         throw npe;
      }
      // writeGroup hands this field to the schema, so nested fields are written back through this
      // adapter.
      codedOutput.wrapper = this;
   }

   public ObjectAdapter(WrappedElement element) {
      kind = 5;
      this.delegate=element;
   }

   public ObjectAdapter(WindowInsetsData rootWindowInsetsCompat) {
      kind = 8;
      delegate=Build.VERSION.SDK_INT >= 30 ? new InsetsBuilderApi30(rootWindowInsetsCompat) : Build.VERSION.SDK_INT >= 29 ? new InsetsBuilderApi29(rootWindowInsetsCompat) : new InsetsBuilderLegacy(rootWindowInsetsCompat);
   }

   public ObjectAdapter(Object o) {
      kind = 16;
   }

   public ObjectAdapter(Object o, int i) {
      kind = i;
      // The caller picks both delegate and kind, so they must match what the called methods cast
      // to.
      delegate=o;
   }

   public ObjectAdapter(EvaluatorService evaluatorService) {
      kind = 29;
      this.delegate = evaluatorService;
   }

   @Override
   public Object evaluate(String s, HashMap hashMap) {
      try {
         // A RemoteException from the proxy is logged and turned into a null result.
         return ((EvaluatorService)delegate).proxy.evaluate(s, hashMap);
      } catch (RemoteException e) {
         Logs.error("Error calling customEvaluator proxy:" + e.getMessage());
      }
      return null;
   }

   @Override
   public void onMenuItemAction(MenuToken menutoken, MenuItemRecord dispatcherdelayedstart) {
      ((Dispatcher)delegate).handler.removeCallbacksAndMessages(null);
      // The null token above drops every pending post on the handler before a new one is made; the
      // matching entry is then found by identity of its menu with the token, and an unknown token
      // leaves nothing scheduled.
      int index = -1;
      for (int i = 0, size = ((Dispatcher)delegate).entries.size(); i < size; i++) {
         if (menutoken == ((Entry)((Dispatcher)delegate).entries.get(i)).menu) {
            index = i;
            break;
         }
      }
      if (index == -1) {
         return;
      }
      int next = index + 1;
      // With three entries and a match at index 2, next is 3, which is not below the size, so null
      // is passed on.
      Entry nextentry = next < ((Dispatcher)delegate).entries.size() ? (Entry)((Dispatcher)delegate).entries.get(next) : null;
      DelayedDispatch dispatcher$delayedstart = new DelayedDispatch(this, nextentry, dispatcherdelayedstart, menutoken, 0);
      // Posted 200 ms ahead on the uptime clock and tagged with the menu token, which is what
      // onMenuItemSelected removes.
      long nextactiontime = SystemClock.uptimeMillis() + 200L;
      ((Dispatcher)delegate).handler.postAtTime(dispatcher$delayedstart, menutoken, nextactiontime);
   }

   /**
    * Cancels only the posts tagged with this menu token.
    */
   @Override
   public void onMenuItemSelected(MenuToken menutoken, MenuItem menuitem) {
      ((Dispatcher)delegate).handler.removeCallbacksAndMessages(menutoken);
   }

   public WindowInsetsData getRootInsets() {
      return ((WindowInsetsHolder)delegate).build();
   }

   @Override
   public DataLoader build(LoaderRegistry request) {
      // Every kind other than 21 wraps this adapter in a FactoryDataLoader; the request is not
      // used in either branch.
      switch (kind) {
         case 21 -> {
            return new AdapterDataLoader((KindAdapter)delegate, 1);
         }
         default -> {
            return new FactoryDataLoader(this);
         }
      }
   }

   @Override
   public boolean writeStreamToFile(Object data, File file, EncodeOptions options) {
      InputStream is = (InputStream)data;
      ByteArrayPool byteArrayPool = (ByteArrayPool) delegate;
      // The 65536-byte buffer comes from the pool delegate and goes back to it in finally on every
      // path.
      byte[] buffer = (byte[]) byteArrayPool.get(65536, byte[].class);
      OutputStream fos = null;
      try {
         try {
            fos = new FileOutputStream(file);
            int n;
            // Writes only the n bytes each read filled; the input stream is left open for the
            // caller.
            while ((n = is.read(buffer)) != -1) {
               fos.write(buffer, 0, n);
            }
            // A failing close here still returns false; the close in finally swallows its own
            // errors.
            fos.close();
            return true;
         } catch (IOException e) {
            // Logs only when the StreamEncoder tag is loggable at debug level.
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
               Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
            return false;
         }
      } finally {
         if (fos != null) {
            try {
               fos.close();
            } catch (IOException ignored) {
            }
         }
         ByteArrayPool byteArrayPool3 = (ByteArrayPool) delegate;
         byteArrayPool3.put(buffer);
      }
   }

   @Override
   public Object wrapBytes(byte[] bytes) {
      // ByteBuffer.wrap shares the array, so later changes to bytes show through.
      return ByteBuffer.wrap(bytes);
   }

   @Override
   public Class getDataClass() {
      return ByteBuffer.class;
   }

   @Override
   public DataSourceFetcher openUriFetcher(Uri uri) {
      return new ContentUriFetcher((ContentResolver) delegate, uri, 1);
   }

   @Override
   public boolean advancePage(View view) {
      ViewPager2 viewPager2 = (ViewPager2) view;
      PagerState pagerState = (PagerState) delegate;
      // The index is read from the view passed in, but the pager acted on is the one in the
      // PagerState delegate.
      int currentItem = viewPager2.getCurrentItem();
      ViewPager2 pager2 = pagerState.pager;
      // When pager2.M is false nothing more is called; true is returned either way.
      if (!pager2.M) {
         return true;
      }
      pager2.g(currentItem + 1, true);
      return true;
   }

   @Override
   public void setResult(int result, Object diagnostics) {
      // Recorded through Logs.instance first, then set as the ProfileInstallReceiver delegate's
      // result code.
      Logs.instance.setResult(result, diagnostics);
      ((ProfileInstallReceiver)delegate).setResultCode(result);
   }

   @Override
   public void release() {
      Logs.instance.release();
   }

   public final void writeBool(int fieldNumber, boolean value) throws IOException {
      ((CodedOutput) this.delegate).writeBool(fieldNumber, value);
   }

   public final void writeInt32(int fieldNumber, int value) throws IOException {
      ((CodedOutput) this.delegate).writeInt32(fieldNumber, value);
   }

   /**
    * A negative long reaches writeUInt64 as its two's-complement pattern, e.g. -1 with all 64 bits
    * set.
    */
   public final void writeInt64(int fieldNumber, long value) throws IOException {
      ((CodedOutput) this.delegate).writeUInt64(fieldNumber, value);
   }

   public final void writeBytes(int fieldNumber, ByteData value) throws IOException {
      ((CodedOutput) this.delegate).writeBytes(fieldNumber, value);
   }

   public final void writeMessage(int fieldNumber, MessageSerializer schema, Object value) throws IOException {
      CodedOutput codedOutput = (CodedOutput) this.delegate;
      codedOutput.writeMessage(fieldNumber, (ProtoMessage) value, schema);
   }

   public final void writeFixed32(int fieldNumber, int value) throws IOException {
      ((CodedOutput) this.delegate).writeFixed32(fieldNumber, value);
   }

   public final void writeFixed64(int fieldNumber, long value) throws IOException {
      ((CodedOutput) this.delegate).writeFixed64(fieldNumber, value);
   }

   /**
    * Takes the value first and the field number second, unlike the other writers; the raw float
    * bits go out as a fixed 32-bit field.
    */
   public final void writeFloat(float f, int i) throws IOException {
      CodedOutput codedOutput = (CodedOutput) this.delegate;
      codedOutput.writeFixed32(i, Float.floatToRawIntBits(f));
   }

   // ZigZag encoding keeps small negative numbers short on the wire.
   public final void writeSInt32(int fieldNumber, int value) throws IOException {
      ((CodedOutput) this.delegate).writeUInt32(fieldNumber, (value << 1) ^ (value >> 31));
   }

   /**
    * Shifting right by 63 gives 0 or -1, so 0, -1, 1, -2 map to 0, 1, 2, 3; e.g. -1 gives -2 ^ -1
    * = 1.
    */
   public final void writeSInt64(int fieldNumber, long value) throws IOException {
      ((CodedOutput) this.delegate).writeUInt64(fieldNumber, (value << 1) ^ (value >> 63));
   }

   public final void writeUInt32(int fieldNumber, int value) throws IOException {
      ((CodedOutput) delegate).writeUInt32(fieldNumber, value);
   }

   public final void writeUInt64(int fieldNumber, long value) throws IOException {
      CodedOutput codedOutput = (CodedOutput) this.delegate;
      codedOutput.writeUInt64(fieldNumber, value);
   }

   public final void writeEnum(int fieldNumber, int value) throws IOException {
      ((CodedOutput) this.delegate).writeInt32(fieldNumber, value);
   }

   /**
    * The bits are the same as an unsigned fixed32, so writeFixed32 serves both.
    */
   public final void writeSFixed32(int fieldNumber, int value) throws IOException {
      ((CodedOutput) this.delegate).writeFixed32(fieldNumber, value);
   }

   public final void writeSFixed64(int fieldNumber, long value) throws IOException {
      ((CodedOutput) this.delegate).writeFixed64(fieldNumber, value);
   }

   public final void writeDouble(int fieldNumber, double value) throws IOException {
      CodedOutput codedOutput = (CodedOutput) this.delegate;
      // doubleToRawLongBits keeps the exact pattern, NaN payloads included.
      codedOutput.writeFixed64(fieldNumber, Double.doubleToRawLongBits(value));
   }

   // Groups are framed by a start tag (wire type 3) and an end tag (wire type 4).
   public final void writeGroup(int fieldNumber, MessageSerializer schema, Object value) throws IOException {
      CodedOutput codedOutput = (CodedOutput) this.delegate;
      ProtoMessage message = (ProtoMessage) value;
      codedOutput.writeTag(fieldNumber, 3);
      // Fields go through codedOutput.wrapper, the adapter set by the CodedOutput constructor,
      // landing between two tags that share one field number.
      schema.writeTo(message, codedOutput.wrapper);
      codedOutput.writeTag(fieldNumber, 4);
   }

   @Override
   public String toString() {
      switch (kind) {
         case 24 ->
         {
            return super.toString() + "{fragment=" + ((HostFragment) delegate) + "}";
         }
      }
      return super.toString();
   }

   @Override
   public Object create() {
      switch (kind) {
         case 18 -> {
            return new ResourceFactory(((Source)((FactoryArgs) this.delegate).first), ((Source)((FactoryArgs) this.delegate).second),
                                       ((Source)((FactoryArgs) this.delegate).third), ((Source)((FactoryArgs) this.delegate).fourth),
                                       ((Transformer)((FactoryArgs)this.delegate).transformer), ((Filter)((FactoryArgs) this.delegate).filter),
                                       ((Matcher2)((FactoryArgs) this.delegate).matcher));
         }
         default -> {
            try {
               // Other kinds get a new SHA-256 MessageDigest per call; a missing algorithm
               // surfaces as RuntimeException.
               return new DigestWrapper(MessageDigest.getInstance("SHA-256"));
            }
            catch (NoSuchAlgorithmException e) {
               throw new RuntimeException(e);
            }
         }
      }
   }

   @Override
   public WindowInsetsData onApplyWindowInsets(View view, WindowInsetsData windowinsetscompat) {
      CoordinatorLayout coordinator = (CoordinatorLayout) delegate;
      // Insets equal to those stored in coordinator.m skip all work, so the input returns
      // unchanged with no layout request.
      if (!ObjectComparison.equal(coordinator.m, windowinsetscompat)) {
         coordinator.m = windowinsetscompat;
         // Only the top inset sets n: a top of 24 gives true, 0 gives false.
         boolean hasInsets = windowinsetscompat.getTopInset() > 0;
         coordinator.n = hasInsets;
         // Drawing stays off only with no top inset and no background.
         coordinator.setWillNotDraw(!hasInsets && coordinator.getBackground() == null);
         if (!windowinsetscompat.impl.isConsumed()) {
            int childCount = coordinator.getChildCount();
            // The behavior of each child that fits system windows gets the insets in turn; the loop
            // stops once they have been consumed.
            for (int i = 0; i < childCount; i++) {
               WeakHashMap weakhashmap = ViewCompatTags.tags;
               View child = coordinator.getChildAt(i);
               if (ViewSupport.fitsSystemWindows(child) && ((androidx.coordinatorlayout.widget.c) child.getLayoutParams()).a != null) {
                  windowinsetscompat = ((androidx.coordinatorlayout.widget.c) child.getLayoutParams()).a.onApplyWindowInsets(coordinator, child, windowinsetscompat);
                  if (windowinsetscompat.impl.isConsumed()) {
                     break;
                  }
               }
            }
         }
         // Layout is requested after any change, whether or not a child consumed the insets.
         coordinator.requestLayout();
      }
      return windowinsetscompat;
   }

   public Typeface createFromFontFamily(Context context, FontFamily family, Resources resources, int style) {
      // Entries are scored by findClosest with a KindAdapter of kind 4 as the style reader; no
      // entries means null.
      FontEntry match = (FontEntry) findClosest(family.entries, style, new KindAdapter(this, 4));
      if (match == null) {
         return null;
      }
      long nativeInstance = 0;
      int resourceId = match.resourceId;
      String path = match.path;
      Typeface typeface = TypefaceCache.impl.createFromResources(context, resources, resourceId, path, style);
      if (typeface != null) {
         String key = TypefaceCache.createCacheKey(resources, resourceId, path, 0, style);
         TypefaceCache.cache.put(key, typeface);
      }
      if (typeface != null) {
         try {
            // The native_instance field is read by reflection; if it is missing or inaccessible
            // the error is logged and the handle stays 0.
            Field field = Typeface.class.getDeclaredField("native_instance");
            field.setAccessible(true);
            nativeInstance = ((Number)field.get(typeface)).longValue();
         } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
         }
      }
      // A zero handle is never stored, so a failed creation or read leaves the map as is; the
      // ConcurrentHashMap from new ObjectAdapter(6) is expected here.
      if (nativeInstance != 0) {
         ((ConcurrentHashMap) delegate).put(nativeInstance, family);
      }
      return typeface;
   }

   public Typeface createFromFontInfo(Context context, FontUriInfo[] fonts, int style) {
      FontUriInfo font;
      Typeface typeface;
      if (fonts.length < 1) {
         return null;
      }
      font = findBestFont(style, fonts);
      InputStream is = null;
      typeface = null;
      try {
         // An IOException from opening is swallowed, leaving null; the stream is closed quietly in
         // finally.
         try {
               ContentResolver cr = context.getContentResolver();
               is = cr.openInputStream(font.uri);
               typeface = createFromInputStream(context, is);
         } catch (IOException e) {
         }
      } finally {
         Preconditions2.closeQuietly(is);
      }
      return typeface;
   }

   public Typeface createFromInputStream(Context context, InputStream stream) {
      // The stream is copied to a temporary file because Typeface.createFromFile needs a path.
      File tempFile = Preconditions2.createTempFile(context);
      if (tempFile == null) {
         return null;
      }
      try {
         if (Preconditions2.copyStreamToFile(tempFile,  stream)) {
                  return Typeface.createFromFile(tempFile.getPath());
               }
      } catch (RuntimeException e) {
      } finally {
            // Deletion runs on every path, also after a successful return, once the typeface is
            // built.
            tempFile.delete();
      }
      return null;
   }

   public Typeface createFromResources(Context context, Resources resources, int id, String path, int style) {
      File tempFile = Preconditions2.createTempFile(context);
      if (tempFile == null) {
          return null;
      }
      try {
         // Same temp-file steps as createFromInputStream, copying resource id instead.
         if (Preconditions2.copyResourceToFile(tempFile, resources, id)) {
            return Typeface.createFromFile(tempFile.getPath());
         }
      } catch (RuntimeException e) {
      } finally {
         tempFile.delete();
      }
      return null;
   }

   // Lower score is closer: weight distance counts double, an italic mismatch adds one.
   public static Object findClosest(Object[] families, int style, FontStyleExtractor signature) {
      int targetWeight = 0;
      Object bestMatch = null;
      int score = Integer.MAX_VALUE;
      // Bit 1 picks weight 700, else 400; bit 2 asks for italic, so style 3 targets 700 italic.
      targetWeight = (style & 1) == 0 ? 400 : 700;
      boolean targetItalic = (style & 2) != 0;

      int i = 0;
      for (int length = families.length; i < length; i++) {
         Object currentFont = families[i];
         // Doubling means any weight gap scores at least 2, so italic only breaks ties of equal
         // distance: for style 3, 700 upright scores 1 and 600 italic scores 200.
         int weightScore = Math.abs(signature.getWeight(currentFont) - targetWeight) * 2;
         int currentScore = weightScore + (signature.isItalic(currentFont) == targetItalic ? 0 : 1);
         // Strict comparison keeps the earliest of equal scores; an empty array returns null.
         if (bestMatch == null || score > currentScore) {
            score = currentScore;
            bestMatch = currentFont;
         }
      }
      return bestMatch;
   }

   public FontUriInfo findBestFont(int style, FontUriInfo[] fonts) {
      // Same scoring, with a TypedFactory of kind 6 as the style reader.
      return (FontUriInfo) findClosest(fonts, style, new TypedFactory(this, 6));
   }
}
