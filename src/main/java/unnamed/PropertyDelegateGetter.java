/*
 * Lazily supplies reflection results for one property. Mode 0 builds a getter wrapper; any other
 * mode reads the property's delegate value from its backing Java field. Any failure is rethrown
 * without being wrapped again.
 */
package unnamed;

import java.lang.reflect.Field;

public final class PropertyDelegateGetter extends BaseLambda implements Producer {
   public final int mode;
   public final ReflectedProperty property;

   public PropertyDelegateGetter(ReflectedProperty property, int mode) {
      super(0);
      this.mode = mode;
      this.property = property;
   }

   @Override
   public final Object invoke() {
      try {
         switch (this.mode) {
            case 0:
               return new PropertyGetter(this.property);
            default:
               // The field is fetched only when the descriptor reports one; otherwise the result
               // is null.
               Field javaField = ((PropertyDescriptorImpl)this.property.getDescriptor()).hasJavaField ? (Field)this.property.javaFieldGetter.invoke() : null;
               PropertyDescriptor descriptor = this.property.getDescriptor();
               Object receiver = BoundReceivers.resolve(this.property.container, descriptor);
               try {
                  // With no bound receiver, only an extension property is accepted here; a plain
                  // property throws and must use getDelegate().
                  if (receiver == CallableReceivers.NONE && ((PropertyDescriptorImpl)this.property.getDescriptor()).extensionReceiver == null) {
                     throw new RuntimeException("'" + this.property + "' is not an extension property and thus getExtensionDelegate() is not going to work, use getDelegate() instead");
                  }

                  return javaField != null ? javaField.get(receiver) : null;
               } catch (IllegalAccessException e) {
                  // Field access failures become ReflectionError, which then passes through the
                  // outer catch unchanged.
                  throw new ReflectionError(e, 5);
               }
         }
      } catch (Throwable thrown) {
         // Every throwable, checked ones included, leaves this method as it was thrown.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
