/*
 * Bundles many small callbacks into one class: the kind field, fixed at construction, picks which
 * branch compute, parse, convert and test run, while the other interface methods ignore it. The
 * compute branches read SQLite cursors, and kind 4 runs a join query and hands its cursor to a
 * second instance of kind 8, which turns the rows into backend contexts. The parse branches read
 * JSON objects into file or library records and reject objects that lack required fields. The same
 * kind number means different things in different methods, so a caller must pick the value that
 * matches the interface it calls through.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.JsonReader;
import android.view.View;

import com.google.firebase.components.ComponentRegistrar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.startpage.IssueFilter;
import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewViewModel;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.IssueData;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.IndefiniteAnimator;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.media.reader.widget.PrenlyScrollView;
import se.synenia.media.reader.widget.ReaderPageLayout;
import se.synenia.media.reader.widget.ZoomView;
import se.synenia.media.reader.widget.startpage.CarouselStartPageComponent;

public final class ConfigurableAdapter
	implements ArrayUtils.Converter, ResultListener, CursorFunction, PrenlyScrollView.MeasureAdapter,
	           QueryFunction, JsonObjectParser, RegistrarProcessor, CornerValueOperator, HeaderProvider,
	           ItemPredicate, ValuePredicate, TimeoutHandler, ComponentSource, FailureListener, ReportParser {

	// Selects which of the merged behaviours this instance performs.
	public final int kind;

	public ConfigurableAdapter(int kind) {
		this.kind = kind;
	}

	@Override
	public void onResult(ResultEvent event) {
	}

	@Override
	public Object compute(Object value) {
		// Kinds without their own case, including 0 to 3 and anything above 11, fall through to
		// the blob concatenation in default.
		switch (this.kind) {
			case 4: {
				SQLiteDatabase database = (SQLiteDatabase) value;
				// Only contexts with at least one row in events are returned, once each because of
				// distinct; the cursor goes to a kind-8 instance, which reads columns 1 to 3 of
				// each row.
				return (List) EventDatabase.withCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
						new String[0]), new ConfigurableAdapter(8));
			}
			case 5: {
				Throwable error = (Throwable) value;
				// Never returns: the given throwable becomes the cause of the thrown timeout, as
				// in kind 7.
				throw new StoreTimeoutException("Timed out while trying to open db.", error);
			}
			case 6: {
				Cursor cursor = (Cursor) value;
				// Reads the first column of the next row; an empty cursor yields 0L, whereas kind
				// 9 yields null in the same case.
				return cursor.moveToNext() ? cursor.getLong(0) : 0L;
			}
			case 7: {
				Throwable error = (Throwable) value;
				throw new StoreTimeoutException("Timed out while trying to acquire the lock.", error);
			}
			case 8: {
				Cursor cursor = (Cursor) value;
				ArrayList<Object> contexts = new ArrayList<>();
				while (cursor.moveToNext()) {
					BackendContextBuilder builder = BackendContext.builder();
					builder.setBackendName(cursor.getString(1));
					builder.setPriority(PriorityCodes.fromCode(cursor.getInt(2)));
					String extras = cursor.getString(3);
					// Extras are stored as Base64 text (flag 0 is Base64.DEFAULT); a NULL column
					// leaves extras null rather than an empty array.
					builder.extras = extras == null ? null : Base64.decode(extras, 0);
					contexts.add(builder.build());
				}
				return contexts;
			}
			case 9: {
				Cursor cursor = (Cursor) value;
				return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : null;
			}
			case 10: {
				Cursor cursor = (Cursor) value;
				// Checks the row count without moving the cursor, unlike kind 11, which advances
				// it by one row.
				return cursor.getCount() > 0;
			}
			case 11:
				return ((Cursor) value).moveToNext();
			default: {
				// Concatenates the blobs of all rows into one array.
				Cursor cursor = (Cursor) value;
				ArrayList<byte[]> blobs = new ArrayList<>();
				// Two passes are needed because the total length must be known before the result
				// array is allocated; for blobs of 3 and 2 bytes, total is 5 and the second blob
				// is copied at offset 3. No rows give an empty array.
				int total = 0;
				while (cursor.moveToNext()) {
					byte[] blob = cursor.getBlob(0);
					blobs.add(blob);
					total += blob.length;
				}
				byte[] result = new byte[total];
				int offset = 0;
				for (int index = 0; index < blobs.size(); index++) {
					byte[] blob = blobs.get(index);
					System.arraycopy(blob, 0, result, offset, blob.length);
					offset += blob.length;
				}
				return result;
			}
		}
	}

	@Override
	public Object parse(JsonReader reader) throws IOException {
		switch (this.kind) {
			case 25:
				return ReportJson.readElement(reader);
			case 26: {
				// file.first holds the filename and file.second the decoded contents; both stay
				// null until their keys are seen, and unknown keys are skipped.
				ValuePair file = new ValuePair(17);
				reader.beginObject();
				while (reader.hasNext()) {
					String name = reader.nextName();
					if (name.equals("filename")) {
						String filename = reader.nextString();
						if (filename == null) {
							throw new NullPointerException("Null filename");
						}
						file.first = filename;
					} else if (name.equals("contents")) {
						byte[] contents = Base64.decode(reader.nextString(), 2);
						if (contents == null) {
							throw new NullPointerException("Null contents");
						}
						file.second = contents;
					} else {
						reader.skipValue();
					}
				}
				reader.endObject();
				// Collects every absent field so the error names all of them; with neither key
				// present the message is "Missing required properties: filename contents".
				String missing;
				if (file.first == null) {
					missing = " filename";
				} else {
					missing = "";
				}
				if (file.second == null) {
					missing = missing.concat(" contents");
				}
				if (!missing.isEmpty()) {
					throw new IllegalStateException("Missing required properties:".concat(missing));
				}
				return new NamedFile((String) file.first, (byte[]) file.second);
			}
			// Kinds 27 and 28 both read a single entry through ReportJson.
			case 27:
				return ReportJson.readEntry(reader);
			case 28:
				return ReportJson.readEntry(reader);
			default: {
				// Any kind other than 25 to 28 reads a library record; keys other than
				// libraryName, arch and buildId are skipped.
				ArchEntryBuilder builder = new ArchEntryBuilder(1);
				reader.beginObject();
				while (reader.hasNext()) {
					String name = reader.nextName();
					switch (name) {
						case "libraryName": {
							String libraryName = reader.nextString();
							if (libraryName == null) {
								throw new NullPointerException("Null libraryName");
							}
							builder.libraryName = libraryName;
							break;
						}
						case "arch": {
							String arch = reader.nextString();
							if (arch == null) {
								throw new NullPointerException("Null arch");
							}
							builder.arch = arch;
							break;
						}
						case "buildId": {
							String buildId = reader.nextString();
							if (buildId == null) {
								throw new NullPointerException("Null buildId");
							}
							builder.buildId = buildId;
							break;
						}
						default:
							reader.skipValue();
							break;
					}
				}
				reader.endObject();
				return builder.build();
			}
		}
	}

	@Override
	public void onFailure(Exception error) {
	}

	@Override
	public Object convert(Object value) {
		// Kinds 0 and 7 map a value to another model through static mappers; kinds 1, 2 and every
		// other kind extract an identifier, the default treating the value as IssueInfo.
		switch (this.kind) {
			case 0:
				InsertIssue insertIssue = (InsertIssue) value;
				return ReplicaOverviewViewModel.mapInsertIssue(insertIssue);
			case 1:
				IssueData issueData = (IssueData) value;
				return issueData.getIssueIdentifier();
			case 2:
				InsertIssue issue = (InsertIssue) value;
				return issue.getIssueIdentifier();
			case 7:
				IssueFilter issueFilter = (IssueFilter) value;
				return CarouselStartPageComponent.mapIssueFilter(issueFilter);
			default:
				IssueInfo issueInfo = (IssueInfo) value;
				return issueInfo.getIdentifier();
		}
	}

	@Override
	public List processRegistrar(ComponentRegistrar registrar) {
		return registrar.getComponents();
	}

	@Override
	public CornerValue adjust(CornerValue corner) {
		// Relative corner values are rewrapped as clamped values holding the same value; any other
		// corner, including null, is returned unchanged.
		if (corner instanceof RelativeCornerValue) {
			RelativeCornerValue relative = (RelativeCornerValue) corner;
			corner = new ClampedCornerValue(relative.value);
		}
		return corner;
	}

	@Override
	public Map headers() {
		// Returns a new empty map on each call, so callers can add headers without affecting other
		// calls.
		return new HashMap<>();
	}

	@Override
	public void measureChild(
		PrenlyScrollView view, View child, int widthSpec, int heightSpec, ViewUtils.Size size) {
		PrenlyScrollView.measureChildView(view, child, widthSpec, heightSpec, size);
	}

	@Override
	public boolean test(Object value) {
		// Kind 4 keeps short articles; every other kind defers to ReaderPageLayout.acceptsArticle.
		switch (this.kind) {
			case 4:
				Article shortArticle = (Article) value;
				return shortArticle.isShortArticle();
			default:
				Article article = (Article) value;
				return ReaderPageLayout.acceptsArticle(article);
		}
	}

	@Override
	public boolean apply(Object value) {
		return ZoomView.acceptsValue((IndefiniteAnimator.Value) value);
	}
}
