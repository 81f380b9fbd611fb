package unnamed;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.oss.licenses.OssLicensesActivity;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.TemplateInfo;
import se.synenia.prenlyapi.api.model.TemplateInfoTO;
import se.synenia.prenlyapi.api.model.TemplateResponseTO;

/**
 * One callback class serving several roles; kind selects the behaviour and target's expected type,
 * so a mismatched pair fails with ClassCastException.
 */
public final class DispatchingCallback implements ResultMapper, CompletionListener {
	public final int kind;
	public final Object target;

	public DispatchingCallback(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	/**
	 * Calls target with the array's elements; kind 0 takes two arguments, 1 takes three, and any
	 * other kind takes four. A wrong array length throws IllegalArgumentException.
	 */
	public Object dispatch(Object[] args) {
		int kind = this.kind;
		Object target = this.target;
		switch (kind) {
			case 0:
				if (args.length != 2) {
					throw new IllegalArgumentException("Array of size 2 expected but got " + args.length);
				}

				return ((PairFunction) target).apply(args[0], args[1]);
			case 1:
				if (args.length != 3) {
					throw new IllegalArgumentException("Array of size 3 expected but got " + args.length);
				}

				return ((TriFunction) target).apply(args[0], args[1], args[2]);
			default:
				if (args.length != 4) {
					throw new IllegalArgumentException("Array of size 4 expected but got " + args.length);
				}

				return ((QuadFunction) target).apply(args[0], args[1], args[2], args[3]);
		}
	}

	@Override
	public Object apply(Object value) {
		int kind = this.kind;
		Object target = this.target;
		// Kinds 0 to 2 unpack an argument array, 3 casts to the target class, and any other kind
		// maps a template response for the target issue's title.
		switch (kind) {
			case 0:
			case 1:
				return this.dispatch((Object[]) value);
			case 2:
				return this.dispatch((Object[])value);
			case 3:
				return ((Class<?>)target).cast(value);
			default:
				TemplateResponseTO response = (TemplateResponseTO)value;
				cl5.j(response, "response");
				int titleId = ((IssueIdentifier)target).getTitleId();
				Iterable templates = response.getTemplates();
				cl5.i(templates, "getTemplates(...)");
				ArrayList result = new ArrayList();
				Iterator iterator = templates.iterator();

				// Null template entries are skipped, so the result can be shorter than the
				// response's list; every entry gets the same title id.
				while(iterator.hasNext()) {
					TemplateInfoTO templateTO = (TemplateInfoTO)iterator.next();
					TemplateInfo info;
					if (templateTO == null) {
						info = null;
					} else {
						// The numeric template id is turned into its string form, e.g. 42 becomes
						// "42".
						info = new TemplateInfo(String.valueOf(templateTO.getId()), templateTO.getName(), templateTO.getChecksum(), templateTO.getLastModified(), titleId);
					}

					if (info != null) {
						result.add(info);
					}
				}

				return result;
		}
	}

	@Override
	public void onComplete(PendingTask task) {
		switch (this.kind) {
			case 0: {
				OssLicensesActivity activity = (OssLicensesActivity) this.target;
				// The task may finish after the activity has gone; nothing is touched then.
				if (!activity.isDestroyed() && !activity.isFinishing()) {
					String packageName = activity.getPackageName();
					// Resources come from the package the task reports, or this app's own package
					// if the task failed.
					activity.T = ResourceLoader.load(activity, activity.R.isSuccessful() ? (String) activity.R.getResult() : packageName);
					LayoutInflater layoutInflater = activity.getLayoutInflater();
					ObjectPair layoutPair = activity.T;
					Resources resources = (Resources) layoutPair.first;
					activity.setContentView(layoutInflater.inflate(resources.getXml(resources.getIdentifier("libraries_social_licenses_license_activity",
							"layout", (String) layoutPair.second)), null, false));
					ObjectPair scrollPair = activity.T;
					activity.M = (ScrollView) activity.findViewById(((Resources) scrollPair.first)
							.getIdentifier("license_activity_scrollview", "id", (String) scrollPair.second));
					ObjectPair textPair = activity.T;
					activity.O = (TextView) activity.findViewById(((Resources) textPair.first)
							.getIdentifier("license_activity_textview", "id", (String) textPair.second));
					if (activity.Q.isSuccessful()) {
						activity.L = (String) activity.Q.getResult();
					}
					String license = activity.L;
					// Only when no license text was loaded is it read from the entry's file slice
					// or, with an empty path, from the app's raw resource.
					if (license == null || license.isEmpty()) {
						LicenseEntry entry = activity.H;
						int licensesResId = RawIds.keep_third_party_licenses;
						long offset = entry.offset;
						int length = entry.length;
						String path = entry.path;
						String text;
						read: {
							if (!path.isEmpty()) {
								try {
									text = IoUtils.readSlice(new BufferedInputStream(new FileInputStream(path)), offset, length);
									if (text != null && !text.isEmpty()) {
										break read;
									}
								} catch (FileNotFoundException e) {
									// a missing file is reported by the exception below
								}
								// Reached when the file is missing or the slice read back empty.
								throw new RuntimeException(path.concat(" does not contain res/raw/third_party_licenses"));
							}
							Resources appResources = activity.getApplicationContext().getResources();
							text = IoUtils.readSlice(appResources.openRawResource(appResources.getIdentifier("third_party_licenses",
									"raw", appResources.getResourcePackageName(licensesResId))), offset, length);
						}
						activity.L = text;
					}
					// A null text falls back to the error string so the view never shows nothing.
					if (activity.L == null) {
						activity.L = activity.getString(StringIds.license_content_error);
					}
					activity.O.setText(activity.L);
					// A nonzero saved position triggers a deferred action posted after layout of
					// the scroll view.
					if (activity.P != 0) {
						activity.M.post(new DeferredAction(this, 27));
					}
				}
				return;
			}
			case 1: {
				OssLicensesMenuActivity menuActivity = (OssLicensesMenuActivity) this.target;
				String packageName = menuActivity.getPackageName();
				if (!menuActivity.isDestroyed() && !menuActivity.isFinishing()) {
					menuActivity.O = ResourceLoader.load(menuActivity, task.isSuccessful() ? (String) task.getResult() : packageName);
					LayoutInflater layoutInflater = menuActivity.getLayoutInflater();
					ObjectPair layoutPair = menuActivity.O;
					Resources resources = (Resources) layoutPair.first;
					menuActivity.setContentView(layoutInflater.inflate(resources.getXml(resources.getIdentifier("libraries_social_licenses_license_menu_activity",
							"layout", (String) layoutPair.second)), null, false));
					ObjectPair listPair = menuActivity.O;
					menuActivity.H = (ListView) menuActivity.findViewById(((Resources) listPair.first)
							.getIdentifier("license_list", "id", (String) listPair.second));
					LicenseListAdapter adapter = (LicenseListAdapter) (menuActivity.L = new LicenseListAdapter(menuActivity, menuActivity));
					menuActivity.H.setAdapter(adapter);
					menuActivity.H.setOnItemClickListener(new ItemClickHandler(this, 0));
				}
				return;
			}
			default: {
				// Maps task outcome onto the call: an exception resumes with a failure,
				// cancellation cancels, otherwise it resumes with the result.
				Exception exception = task.getException();
				if (exception == null) {
					if (((BasicTask) task).canceled) {
						((CancellableCall) this.target).cancel(null);
					} else {
						((CancellableCall) this.target).resumeWith(task.getResult());
					}
				} else {
					((CancellableCall) this.target).resumeWith(ResultFactory.failure(exception));
				}
				return;
			}
		}
	}
}
