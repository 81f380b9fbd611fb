/*
 * Converts a template response into a list of TemplateInfo domain objects, stamping each with the
 * title ID of the IssueIdentifier given as target. As an RxJava Function, apply runs once for each
 * response it is given.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import io.reactivex.rxjava3.functions.Function;
import kotlin.jvm.internal.Intrinsics;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.TemplateInfo;
import se.synenia.prenlyapi.api.model.TemplateInfoTO;
import se.synenia.prenlyapi.api.model.TemplateResponseTO;

/**
 * Maps a template response for the target issue's title.
 */
public final class DispatchingCallback implements Function {
	public final int kind;
	public final Object target;

	public DispatchingCallback(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public Object apply(Object value) {
		Object target = this.target;
		TemplateResponseTO response = (TemplateResponseTO)value;
		Intrinsics.checkNotNullParameter(response, "response");
		// The target must be an IssueIdentifier or this cast throws ClassCastException; the title
		// ID is read once and shared by every mapped item.
		int titleId = ((IssueIdentifier)target).getTitleId();
		Iterable templates = response.getTemplates();
		Intrinsics.checkNotNullExpressionValue(templates, "getTemplates(...)");
		ArrayList result = new ArrayList();
		Iterator iterator = templates.iterator();

		while(iterator.hasNext()) {
			TemplateInfoTO templateTO = (TemplateInfoTO)iterator.next();
			TemplateInfo info;
			// Null template entries produce no item, so a response of three templates with one
			// null returns a list of two.
			if (templateTO == null) {
				info = null;
			} else {
				// The numeric template ID becomes a string, while name, checksum and modification
				// date are passed on as returned.
				info = new TemplateInfo(String.valueOf(templateTO.getId()), templateTO.getName(), templateTO.getChecksum(), templateTO.getLastModifiedDate(), titleId);
			}

			if (info != null) {
				result.add(info);
			}
		}

		return result;
	}
}
