/*
 * Holds a single annotation as an ElementSource whose check method has no effect.
 */
package unnamed;

import java.lang.annotation.Annotation;

public final class AnnotationHolder implements ElementSource
{
	public final Annotation annotation;

	public AnnotationHolder(final Annotation annotation) {
		this.annotation = annotation;
	}

	@Override
	public final void check() {
	}
}
