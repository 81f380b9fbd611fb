/*
 * Puts many small, unrelated strategies into one class. The constructor fixes kind and fills the
 * untyped fields target and delegate, and each method casts those fields to the types its role
 * needs. Calling a method on an instance built for another role therefore throws
 * ClassCastException or reads the wrong data. Roles include a bitmap pool keyed by size and
 * config, a field-list toString, a key-value builder, a method-signature registrar, emoji helpers
 * for an edit text, a timeout handler and a session-timer canceller. Among the methods, only
 * toString and cancelTimer branch on kind.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public final class MultiStrategyHolder implements InstanceFactory, HeaderReader, ResourceWriter, BitmapPoolStrategy, ValueProvider, ScopeExtension {
   /**
    * kind is final, so an instance keeps the role its constructor gave it.
    */
   public final int kind;
   public Object target;
   public Object delegate;

   public MultiStrategyHolder(int kind, Object target, Object delegate) {
      this.kind = kind;
      this.target = target;
      this.delegate = delegate;
   }

   @Override
   public final String toString() {
      String result;
      switch (this.kind) {
         case 5:
            // Kind 5 takes the default branch of the (int, Object) constructor, which fills
            // delegate with a KeyedStore.
            result = "AttributeStrategy:\n  " + (KeyedStore) this.delegate;
            break;
         case 9:
            // Kind 9 prints the owner's simple class name, then the entries from addField; e.g.
            // addField(1, "a") then addField(2, "b") on an owner of class Foo gives "Foo{a=1,
            // b=2}".
            StringBuilder builder = new StringBuilder(100);
            builder.append(this.delegate.getClass().getSimpleName());
            builder.append('{');
            int i = 0;

            for(int size = ((List<String>) this.target).size(); i < size; ++i) {
               builder.append((String)((List<String>) this.target).get(i));
               // The separator goes only between entries, so an empty list gives "Foo{}".
               if (i < size - 1) {
                  builder.append(", ");
               }
            }

            builder.append('}');
            result = builder.toString();
            break;
         default:
            result = super.toString();
      }

      return result;
   }

   public MultiStrategyHolder(OwnerComponent owner) {
      this.kind = 0;
      this.target = owner;
      this.delegate = new CompositeTask(this, owner, 3);
   }

   /**
    * e.g. (100, 50, ARGB_8888) gives "[100x50], ARGB_8888"; createKey and getKeyFor both use this
    * format, so a key built from sizes matches one built from a bitmap.
    */
   public static String describeBitmap(int width, int height, Bitmap.Config config) {
      return "[" + width + "x" + height + "], " + config;
   }

   public MultiStrategyHolder() {
      this.kind = 3;
   }

   @Override
   public final Object createInstance() {
      Object instance;
      try {
         // target must be a Class, as the (ConstructorFactory, Class) constructor sets it.
         instance = InstanceAllocators.DEFAULT.allocate((Class)this.target);
      } catch (Exception e) {
         // Any allocation exception is wrapped in an unchecked exception that names the type and
         // keeps the cause.
         throw new RuntimeException("Unable to create instance of " + (Class)this.target + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
      }

      return instance;
   }

   @Override
   public final Object get() {
      Object value = ((ValueProvider)this.target).get();
      Context context = ((ContextProvider)this.delegate).getContext();
      AssetPackComponent service = (AssetPackComponent)value;
      // Both component updates run on every get call, before the service is checked and returned.
      PackageUtils.updateComponent(context.getPackageManager(), new ComponentName(context.getPackageName(), "com.google.android.play.core.assetpacks.AssetPackExtractionService"));
      PackageUtils.updateComponent(context.getPackageManager(), new ComponentName(context.getPackageName(), "com.google.android.play.core.assetpacks.ExtractionForegroundService"));
      Guards.ensure(service);
      return service;
   }

   @Override
   public final String createKey(int width, int height, Bitmap.Config config) {
      return describeBitmap(width, height, config);
   }

   @Override
   public final String getKeyFor(Bitmap bitmap) {
      return describeBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
   }

   @Override
   public final int getBitmapSize(Bitmap bitmap) {
      return BitmapUtils.getByteSize(bitmap);
   }

   public final void addField(Object value, String name) {
      ((List)this.target).add(name + '=' + value);
   }

   public final KeyValuePair build() {
      // Each missing name is appended with a leading space; if both are null the message reads
      // "Missing required properties: key value".
      String missing = "";
      if ((String)this.target == null) {
         missing = missing + " key";
      }

      if ((String)this.delegate == null) {
         missing = missing + " value";
      }

      if (missing.isEmpty()) {
         return new KeyValuePair((String)this.target, (String)this.delegate);
      } else {
         throw new IllegalStateException("Missing required properties:" + missing);
      }
   }

   public final void addMethod(String name, BuilderBlock block) {
      // Signatures go into delegate's shared map, so a signature registered again replaces the
      // earlier entry.
      Map methods = ((SignatureRegistry)this.delegate).signatures;
      MethodBuilder builder = new MethodBuilder(this, name);
      // The block fills in the builder's parameters and return type before anything is read back
      // from it.
      block.invoke(builder);
      String internalName = (String)builder.owner.target;
      ArrayList parameters = builder.parameters;
      ArrayList parameterNames = new ArrayList<>(CollectionUtils.sizeOrDefault(parameters));

      for (ValuePair parameter : (ArrayList<ValuePair>) parameters) {
         parameterNames.add((String)parameter.first);
      }

      String shortReturnType = (String)builder.returnType.first;
      String methodName = builder.name;
      NullChecks.checkParameter(methodName, "name");
      NullChecks.checkParameter(shortReturnType, "ret");
      // The descriptor takes the form name(params)return. A return type longer than one character
      // is wrapped as an object type, so "java/lang/String" becomes "Ljava/lang/String;" while "V"
      // stays unchanged.
      String jvmDescriptor = new StringBuilder().append(methodName).append('(').append(ListUtils.joinToString(parameterNames, "", null, null, DescriptorTransform.INSTANCE, 30))
            .append(')').append(shortReturnType.length() > 1 ? "L" + shortReturnType + ";" : shortReturnType).toString();
      NullChecks.checkParameter(internalName, "internalName");
      NullChecks.checkParameter(jvmDescriptor, "jvmDescriptor");
      // e.g. internal name "java/lang/Object", method "hashCode", an empty parameter join and
      // return "I" give the key "java/lang/Object.hashCode()I".
      String jvmMemberSignature = internalName + "." + jvmDescriptor;
      TypeQualifier returnTypeOrUnit = (TypeQualifier)builder.returnType.second;
      // Parameter names build the descriptor string; their type qualifiers, in the same order,
      // form the stored signature.
      ArrayList parameterTypes = new ArrayList<>(CollectionUtils.sizeOrDefault(parameters));

      for (ValuePair parameter : (ArrayList<ValuePair>) parameters) {
         parameterTypes.add((TypeQualifier)parameter.second);
      }

      PredefinedSignature method = new PredefinedSignature(returnTypeOrUnit, parameterTypes);
      methods.put(jvmMemberSignature, method);
   }

   public final KeyListener wrapKeyListener(KeyListener keyListener) {
      // Number key listeners are returned as they are; any other listener is wrapped by the emoji
      // helper.
      return !(keyListener instanceof NumberKeyListener) ? ((EmojiHelperImpl)((EmojiEditHelper)this.delegate).impl).getKeyListener(keyListener) : keyListener;
   }

   public final void applyEmojiSetting(AttributeSet attrs, int defStyle) {
      boolean emojiEnabled = true;
      EditText editText = (EditText)this.target;
      Context context = editText.getContext();
      TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.AppCompatTextView, defStyle, 0);

      try {
         int index = StyleableAttrs.AppCompatTextView_emojiCompatEnabled;
         // Emoji support stays on unless the attribute is present and set to false.
         emojiEnabled = attributes.hasValue(index) ? attributes.getBoolean(index, true) : true;
      } finally {
         // recycle runs in finally, so the TypedArray is returned even if reading throws.
         attributes.recycle();
      }

      ((EmojiHelperImpl)((EmojiEditHelper)this.delegate).impl).setEnabled(emojiEnabled);
   }

   public final InputConnection onCreateInputConnection(InputConnection editorConnection, EditorInfo outAttrs) {
      // A null editor connection stays null and is not wrapped.
      return editorConnection != null ? ((EmojiHelperImpl)((EmojiEditHelper)this.delegate).impl).onCreateInputConnection(editorConnection, outAttrs) : null;
   }

   public MultiStrategyHolder(ConstructorFactory factory, Class cls) {
      this.kind = 18;
      this.delegate = factory;
      this.target = cls;
   }

   @Override
   public final int decodeStream(HeaderParser imageHeaderParser) throws IOException {
      int orientation;
      try {
         orientation = imageHeaderParser.getOrientation((ByteBuffer)this.target, (BufferPool)this.delegate);
      } finally {
         // The rewind runs in finally, so the buffer position is reset for the next reader even
         // when parsing throws.
         BufferUtils.rewind((ByteBuffer)this.target);
      }

      return orientation;
   }

   public MultiStrategyHolder(Object owner) {
      this.kind = 9;
      Preconditions2.checkNotNull(owner);
      this.delegate = owner;
      this.target = new ArrayList<>();
   }

   public MultiStrategyHolder(EditText editText) {
      this.kind = 1;
      this.target = editText;
      this.delegate = new EmojiEditHelper(editText);
   }

   // The second argument is not used; the initial state depends on the kind.
   public MultiStrategyHolder(int kind, Object value) {
      this.kind = kind;
      // Kinds 7, 14 and 17 leave both fields null. Kind 8 starts with an empty map in delegate,
      // and kind 13 gets two new Rects. Any other kind, 5 included, gets the key pool and keyed
      // store that obtainBitmap, putBitmap and getPooledBitmap cast.
      switch (kind) {
         case 7:
         case 14:
         case 17:
            break;
         case 8:
            this.delegate = new HashMap<>();
            break;
         case 13:
            this.target = new Rect();
            this.delegate = new Rect();
            break;
         default:
            this.target = new AttributeKeyPool(0);
            this.delegate = new KeyedStore(5);
      }
   }

   @Override
   public final WriteStrategy getWriteStrategy(EncodeOptions options) {
      return ((ResourceWriter)this.delegate).getWriteStrategy(options);
   }

   public MultiStrategyHolder(ClientManager manager) {
      this.kind = 10;
      this.delegate = manager;
      // The handler runs on the main looper of the manager's context and passes this holder to its
      // callback.
      CallbackHandler handler = new CallbackHandler(((ClientManager)this.delegate).context.getMainLooper(), new HandlerCallback(this, 3));
      Looper.getMainLooper();
      this.target = handler;
   }

   public MultiStrategyHolder(SignatureRegistry registry, String className) {
      this.kind = 19;
      NullChecks.checkParameter(className, "className");
      this.delegate = registry;
      this.target = className;
   }

   public MultiStrategyHolder(Context context) {
      this.kind = 16;
      this.target = context;
      this.delegate = null;
   }

   public MultiStrategyHolder(SessionTracker tracker) {
      this.kind = 12;
      this.delegate = tracker;
   }

   @Override
   public final BindingScope addDependency(BindingValue workSpec) {
      // The binding is made on the scope returned by target's copy(), under the name held in
      // delegate, and that name is also flagged true in boundNames.
      BindingScope scope = ((BindingScope)this.target).copy();
      String name = (String)this.delegate;
      scope.bind(name, workSpec);
      ((Map)scope.boundNames).put(name, Boolean.TRUE);
      return scope;
   }

   @Override
   public final boolean write(Object source, File file, EncodeOptions options) {
      ResourceHandle resource = (ResourceHandle)source;
      // Takes the bitmap out of the drawable and rewraps it with target as its recycler, so the
      // delegate writer encodes it as a bitmap resource.
      return ((ResourceWriter)this.delegate).write(new PooledBitmapResource(((BitmapDrawable)resource.get()).getBitmap(), (BitmapRecycler)this.target), file, options);
   }

   public final void cancelTimer() {
      switch (this.kind) {
         // Kind 10 drops any delayed timeout message and sends it immediately, so the timeout
         // fires now instead of after the delay.
         case 10: {
            Handler handler = (Handler)this.target;
            Object token = ClientManager.TIMEOUT_TOKEN;
            handler.removeMessages(1, token);
            ((Handler)this.target).sendMessage(((Handler)this.target).obtainMessage(1, token));
            break;
         }
         default: {
            ((SessionTracker)this.delegate).checkState();
            // pending can be null, e.g. right after the SessionTracker constructor, which leaves
            // target unset.
            PendingTask pending = (PendingTask)this.target;
            if (pending != null) {
               ((SessionTracker)this.delegate).handler.removeCallbacks(pending);
            }

            SettingsStore settings = ((ServiceHost)((SessionTracker)this.delegate).host).settings;
            ServiceHost.checkInitialized(settings);
            // The shared active flag is cleared before the tracker itself is marked inactive.
            settings.activeFlag.set(false);
            SessionTracker tracker = (SessionTracker)this.delegate;
            tracker.checkState();
            tracker.active = false;
         }
      }

   }

   @Override
   public final Bitmap getPooledBitmap() {
      return (Bitmap)((KeyedStore)this.delegate).removeLast();
   }

   @Override
   public final Bitmap obtainBitmap(int width, int height, Bitmap.Config config) {
      AttributeKeyPool keyPool = (AttributeKeyPool)this.target;
      // A recycled key is polled from the queue when one is available, and newKey() makes one
      // otherwise; all three fields are then overwritten, so old values never reach the lookup.
      PoolableKey pooled = (PoolableKey)((Queue)keyPool.queue).poll();
      AttributeKey key = (AttributeKey)(pooled == null ? keyPool.newKey() : pooled);
      key.width = width;
      key.height = height;
      key.config = config;
      return (Bitmap)((KeyedStore)this.delegate).lookup(key);
   }

   @Override
   public final void putBitmap(Bitmap bitmap) {
      AttributeKeyPool keyPool = (AttributeKeyPool)this.target;
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      Bitmap.Config config = bitmap.getConfig();
      PoolableKey pooled = (PoolableKey)((Queue)keyPool.queue).poll();
      // The key is filled exactly as in obtainBitmap, so storing and looking up use the same
      // width, height and config.
      AttributeKey key = (AttributeKey)(pooled == null ? keyPool.newKey() : pooled);
      key.width = width;
      key.height = height;
      key.config = config;
      ((KeyedStore)this.delegate).store(key, bitmap);
   }

   public final void scheduleTimer() {
      ((Handler)this.target).removeMessages(1, ClientManager.TIMEOUT_TOKEN);
      ((Handler)this.target).sendMessageDelayed(((Handler)this.target).obtainMessage(1, ClientManager.TIMEOUT_TOKEN), 1800000L);
   }
}
