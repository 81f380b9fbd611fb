/*
 * Builds data loaders for asset file descriptors, choosing the loader by an integer kind, and also
 * opens such descriptors from raw resources and closes them. Two static helpers sit alongside: one
 * reads a string from the application's manifest meta-data, and one creates a class by name
 * through reflection and reports every failure as an unchecked exception.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.os.BaseBundle;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public final class ModelLoaderModule implements LoaderFactory, Closeable2 {
   public final int kind;
   public final Context context;

   public ModelLoaderModule(Context context, int kind) {
      this.kind = kind;
      this.context = context;
   }

   public static void instantiateModule(String className) {
      Class moduleClass;
      StringBuilder message;
      try {
         // A class name that cannot be found becomes an IllegalArgumentException that carries the
         // original exception as its cause.
         moduleClass = Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
      }

      Object instance;
      try {
         // Needs a no-argument constructor. Each of the four reflective failures goes to
         // throwInstantiationError, which always throws, so the returns after it are never
         // reached; Java still requires them so that instance is definitely assigned.
         instance = moduleClass.getDeclaredConstructor().newInstance();
      } catch (InstantiationException e) {
         throwInstantiationError(moduleClass, e);
         return;
      } catch (IllegalAccessException e) {
         throwInstantiationError(moduleClass, e);
         return;
      } catch (NoSuchMethodException e) {
         throwInstantiationError(moduleClass, e);
         return;
      } catch (InvocationTargetException e) {
         throwInstantiationError(moduleClass, e);
         return;
      }

      // No instantiated class is accepted here, so this path always fails.
      message = new StringBuilder("Expected instanceof GlideModule, but found: ");
      message.append(instance);
      throw new RuntimeException(message.toString());
   }

   /**
    * Always throws a RuntimeException whose message names the class and whose cause is the
    * reflective exception.
    */
   public static void throwInstantiationError(Class moduleClass, ReflectiveOperationException cause) {
      StringBuilder message = new StringBuilder("Unable to instantiate GlideModule implementation for ");
      message.append(moduleClass);
      throw new RuntimeException(message.toString(), cause);
   }

   public static String readLocalTestingDir(Context context) {
      BaseBundle metaData;
      try {
         // The flag 128 is PackageManager.GET_META_DATA; without it, metaData would not be filled
         // in. A package that cannot be found yields null.
         metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
      } catch (PackageManager.NameNotFoundException e) {
         return null;
      }

      if (metaData == null) {
         return null;
      }

      // Returns null when the key is absent as well as when there is no meta-data at all.
      return metaData.getString("local_testing_dir");
   }

   @Override
   public final void close2(Object resource) throws IOException {
      ((AssetFileDescriptor)resource).close();
   }

   @Override
   public final DataLoader build(MultiClassRegistry registry) {
      int kind = this.kind;
      Context context = this.context;
      // Kind 1 hands the loader this object, which supplies openRawResource, getDataClass and
      // close2. Kind 2 builds a RawResourceLoader, and any other kind wraps the registry's
      // Integer-to-AssetFileDescriptor loader.
      switch (kind) {
         case 1:
            return new AssetFileLoader(context, this);
         case 2:
            return new RawResourceLoader(context, 0);
         default:
            return new AssetFileLoader(context, registry.build(Integer.class, AssetFileDescriptor.class));
      }
   }

   @Override
   public final Class getDataClass() {
      return AssetFileDescriptor.class;
   }

   @Override
   public final Object openRawResource(Resources resources, int id, Resources.Theme theme) {
      // The theme argument is ignored; the descriptor comes straight from
      // Resources.openRawResourceFd for the given id.
      return resources.openRawResourceFd(id);
   }
}
