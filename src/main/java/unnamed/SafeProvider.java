/*
 * Shared singleton that builds its config provider once by wrapping a default config factory with
 * Providers.memoize, and casts each result to ProvidedConfig.
 */
package unnamed;

public final class SafeProvider implements InstanceProvider {
   public static final SafeProvider INSTANCE = new SafeProvider();
   public final InstanceProvider provider;

   @Override
   public final ProvidedConfig get() {
      return (ProvidedConfig)this.provider.get();
   }

   public SafeProvider() {
      FactoryProvider factory = new FactoryProvider(new DefaultConfigFactory());
      this.provider = Providers.memoize(factory);
   }
}
