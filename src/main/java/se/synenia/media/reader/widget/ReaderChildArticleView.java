/*
 * Shows a preview card for one article in the reader. After inflation, onFinishInflate binds the
 * child views. init then fills in an optional image, a short excerpt and a reading-time label, and
 * makes a tap open the full article in ArticleReaderActivity. applyValues restyles the card from
 * the reader settings. onFinishInflate must run before either of the other two, because both use
 * the bound fields.
 */
package se.synenia.media.reader.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.Title;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.dialog.ArticleTypefaceSpan;
import se.synenia.media.reader.drawable.BoxShadowDrawable;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.model.articlereader.DocumentFragment;
import se.synenia.media.reader.model.articlereader.FragmentParagraph;
import se.synenia.media.reader.model.articlereader.FragmentText;
import se.synenia.media.reader.utils.ArticleFonts;
import se.synenia.media.reader.utils.ArticleUtil;
import se.synenia.media.reader.utils.IssueTitleFinder;
import se.synenia.media.reader.utils.StringUtils;
import se.synenia.media.reader.utils.ViewUtils;

public class ReaderChildArticleView extends FrameLayout {

    private static final String TAG = ReaderChildArticleView.class.getSimpleName();
    /**
     * Kept for the tap handler and for the image view's media lookups, which read it each time
     * they run.
     */
    private Article article;
    private ViewGroup layout;
    private ReaderPageLayoutImageView imageView;
    private TextView textView;
    private TextView readingTime;
    private View gradientView;

    /**
     * Divisor for the reading-time estimate, for example 600 words / 250 = 2.4 minutes, which
     * rounds up to 3.
     */
    public static final int WORDS_PER_MINUTE = 250;

    public ReaderChildArticleView(Context context) {
        this(context, null);
    }

    public ReaderChildArticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderChildArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a copy from the plain text, then re-attaches each span the filter accepts at the same
     * start, end and flags; a null filter keeps every span. The span objects themselves are shared
     * with the source, not duplicated.
     */
    private SpannableStringBuilder cloneSsb(SpannableStringBuilder ssb, SpanFilter spanFilter) {
        SpannableStringBuilder result = new SpannableStringBuilder(ssb.toString());

        int length = ssb.length();
        for (Object span : ssb.getSpans(0, length, Object.class)) {
            if (spanFilter == null || spanFilter.accept(span)) {
                result.setSpan(span, ssb.getSpanStart(span), ssb.getSpanEnd(span), ssb.getSpanFlags(span));
            }
        }

        return result;
    }

    public interface SpanFilter {
        boolean accept(Object span);
    }

    /**
     * Finds the index of the first FragmentText or FragmentParagraph and returns up to atMost
     * consecutive fragments from there. For example, with [image, image, text, paragraph, text]
     * and atMost 3, it returns indices 2 to 4. An empty input gives an empty result.
     */
    private List<DocumentFragment> getDescriptiveFragments(List<DocumentFragment> fragments, int atMost) {

        ArrayList<DocumentFragment> result = new ArrayList<>();

        int startIndex = 0;
        boolean found = false;
        for (DocumentFragment fragment : fragments) {
            if (fragment instanceof FragmentText || fragment instanceof FragmentParagraph) {
                found = true;
                break;
            }
            startIndex++;
        }
        // Without any text fragment, start from the beginning
        if (!found) {
            // Without this reset, startIndex would equal the list size and the result would be
            // empty.
            startIndex = 0;
        }

        // Stops early when fewer than atMost fragments remain after startIndex.
        for (int i = 0; i < atMost; i++) {
            int nextIndex = startIndex + i;
            if (nextIndex >= fragments.size()) {
                break;
            }
            result.add(fragments.get(nextIndex));
        }

        return result;
    }

    /**
     * The view's context must be an ArticleReaderActivity for this cast to succeed.
     */
    private void openArticle(View view) {
        ((ArticleReaderActivity) getContext()).showSingleArticle(article);
    }

    private void setReadingTimeText(String text) {
        readingTime.setText(text, TextView.BufferType.SPANNABLE);
    }

    /**
     * Skipped in the layout editor preview.
     */
    public void applyValues(ReaderSettingsValues values) {
        if (isInEditMode()) {
            return;
        }

        // The gradient runs from 0 (transparent) at the top to the background colour at the
        // bottom, so the excerpt fades into the card.
        int[] gradientColors = new int[2];
        gradientColors[0] = 0;
        gradientColors[1] = values.getDisplayMode().getColor(DisplayMode.ColorType.backgroundColor, getContext());

        int shadowColor = gradientColors[1];
        // The box shadow drawable is given the background colour as its first argument.
        layout.setBackground(new BoxShadowDrawable(shadowColor, Color.BLACK, 0, ViewUtils.dpToPx(4)));

        int foregroundColor = values.getDisplayMode().getColor(DisplayMode.ColorType.foregroundColor, getContext());
        textView.setTextColor(foregroundColor);
        // Style 0 is Typeface.NORMAL.
        textView.setTypeface(values.getTypeface(), 0);
        readingTime.setTextColor(foregroundColor);
        readingTime.setTypeface(values.getTypeface(), 0);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setColors(gradientColors);
        gradientView.setBackground(gradientDrawable);
    }

    public void init(IssueIdentifier identifier, Issue issue, Article article) {
        this.article = article;
        // The field is assigned before this check, so a null article still replaces the previous
        // one, but the views are left as they were.
        if (article == null) {
            return;
        }

        try {
            if (!article.hasMedia()) {
                imageView.setVisibility(GONE);
            } else {
                imageView.init(new ReaderPageLayoutImageView.MediaList() {
                    @Override
                    public Media getMediaByIndex(int index) {
                        return ReaderChildArticleView.this.article.getMedia(index);
                    }
                }, null, identifier, 0);
            }

            List<DocumentFragment> fragments = ArticleUtil.INSTANCE.getFragments(article, issue);
            // The excerpt uses at most three fragments.
            fragments = getDescriptiveFragments(fragments, 3);

            if (!fragments.isEmpty()) {
                SpannableStringBuilder[] builder = new SpannableStringBuilder[fragments.size()];

                int i = 0;
                for (DocumentFragment fragment : fragments) {
                    SpannableStringBuilder ssb = fragment.getConcatenatedText(getContext());

                    // RelativeSizeSpans are dropped so the whole excerpt renders at the text
                    // view's own size.
                    builder[i] = cloneSsb(ssb, new SpanFilter() {
                        @Override
                        public boolean accept(Object span) {
                            if (span instanceof RelativeSizeSpan) {
                                return false;
                            }
                            return true;
                        }
                    });

                    // Only the first fragment gets the current article typeface, applied across
                    // its full length.
                    if (i == 0) {
                        ArticleTypefaceSpan typefaceSpan = new ArticleTypefaceSpan(ArticleFonts.getCurrentTypeface());
                        builder[i].setSpan(typefaceSpan, 0, builder[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    i++;
                }

                CharSequence text = TextUtils.concat((CharSequence[]) builder);
                textView.setText(text, TextView.BufferType.SPANNABLE);
            }

            double wordCount = ArticleUtil.INSTANCE.getWordCount(article, getContext(), issue);
            double exactMinutes = wordCount / WORDS_PER_MINUTE;
            // An article with media gets 0.2 extra minutes before rounding up. For example, 480
            // words gives 1.92, plus 0.2 is 2.12, so 3 minutes; without media ceil(1.92) gives 2.
            int minutes = (int) Math.ceil(article.hasMedia() ? exactMinutes + 0.2 : exactMinutes);

            // The label is resolved in the issue title's locale when a title is found, otherwise
            // in the device default.
            Locale locale = Locale.getDefault();
            Title title = IssueTitleFinder.INSTANCE.getAndSaveTitleForIssue(issue);
            if (title != null) {
                locale = title.getLocale();
            }

            String readingTimeString;
            // Zero minutes, for an article with no words, also uses the one-minute string.
            if (minutes <= 1) {
                readingTimeString = StringUtils.getString(getResources(), R.string.reader_reading_time_one_minute, locale);
            } else {
                readingTimeString = String.format(StringUtils.getString(getResources(), R.string.reader_reading_time_x_minutes, locale), minutes);
            }
            setReadingTimeText(readingTimeString);

            // The tap handler is attached only if every earlier step completed.
            setOnClickListener(this::openArticle);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // View ids come from se.synenia.media.reader.R, while the strings above come from the base
        // module's R.
        layout = findViewById(se.synenia.media.reader.R.id.layout);
        imageView = findViewById(se.synenia.media.reader.R.id.image_view);
        textView = findViewById(se.synenia.media.reader.R.id.text_view);
        readingTime = findViewById(se.synenia.media.reader.R.id.reading_time_label);
        gradientView = findViewById(se.synenia.media.reader.R.id.gradient_view);
    }

}
