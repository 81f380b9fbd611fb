/*
 * Adapts an AttributeEvaluator to the ReferenceEvaluator interface by resolving a reference string
 * to a double through one of two static lookups on AttributeEvaluator, chosen by the fixed
 * referenceType.
 */
package se.synenia.media.reader.widget;

public final class AttributeReferenceEvaluator implements MagicLayoutParams.ReferenceEvaluator {

	// 0 evaluates with layoutHeightOf, any other value with layoutWidthOf.
	public final int referenceType;
	public final MagicLayoutParams.AttributeEvaluator evaluator;

	public AttributeReferenceEvaluator(MagicLayoutParams.AttributeEvaluator windowScaler, int referenceType) {
		super();
		this.referenceType = referenceType;
		this.evaluator = windowScaler;
	}

	@Override
	public final double evaluate(String reference) {
		int i = referenceType;
		MagicLayoutParams.AttributeEvaluator expression = evaluator;
		// The branch depends only on the final field, so one instance always resolves every
		// reference through the same lookup.
		switch (i) {
			case 0:
				return MagicLayoutParams.AttributeEvaluator.layoutHeightOf(expression, reference);
			default:
				return MagicLayoutParams.AttributeEvaluator.layoutWidthOf(expression, reference);
		}
	}
}
