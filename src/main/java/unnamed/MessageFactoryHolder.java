/*
 * Builds a composite schema-info factory holding the primary factory first and, when it can be
 * loaded, the protobuf descriptor factory second.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;

public final class MessageFactoryHolder {
	public static final FallbackInfoFactory defaultFactory;
	public final SchemaInfoFactory factory;

	public MessageFactoryHolder() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		SchemaInfoFactory[] factories = new SchemaInfoFactory[2];
		factories[0] = PrimaryInfoFactory.instance;
		SchemaInfoFactory secondFactory;
		try {
			// The descriptor factory is looked up reflectively, so construction still succeeds
			// when that class is absent.
			Class<?> descriptorFactoryClass = Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory");
			secondFactory = (SchemaInfoFactory)descriptorFactoryClass.getDeclaredMethod("getInstance").invoke((Object)null);
		} catch (Exception e) {
			secondFactory = defaultFactory;
		}
		factories[1] = secondFactory;

		CompositeInfoFactory composite = new CompositeInfoFactory();
		composite.factories = factories;
		Charset charset = TextEncoding.charset;
		this.factory = composite;
	}

	static {
		defaultFactory = new FallbackInfoFactory();
	}
}
