/*
 * Renders pages of one title to HTML through two LRU caches: rendered HTML per Page, holding up to
 * 32 pages, and compiled Mustache templates per key, holding up to 16. getHtml asks the HTML
 * cache, whose create step looks up the page's template in the template cache and runs it on the
 * page's data map. A template that can't be read or compiled is logged and posted as a
 * CriticalErrorEvent, and it yields null. That null HTML is passed on to the caller of getHtml.
 */
package se.synenia.media.reader.utils;

import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import se.synenia.domain.model.Page;
import se.synenia.media.reader.event.error.CriticalErrorEvent;
import se.synenia.media.reader.thread.EventBus;

import com.samskivert.mustache.Template;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.MustacheException;

public class TemplateCache {
    private static final String TAG = TemplateCache.class.getSimpleName();

    public enum ErrorReason {
        TEMPLATE_FILE_NOT_FOUND,
        TEMPLATE_ERROR,
    }

    /**
     * Keyed by Page, so a page is rendered once until it is evicted; null results are not stored
     * and are tried again on the next get.
     */
    private final LruCache<Page, String> mHtmlCache;
    private final LruCache<String, Template> mTemplateCache;

    /**
     * Title whose template directory and files are used for every template this instance loads.
     */
    private final int mTitleId;

    public TemplateCache(final int titleId) {
        mTitleId = titleId;
        mTemplateCache = createTemplateCache();
        mHtmlCache = createHtmlCache();
    }

    private LruCache<Page, String> createHtmlCache() {
        return new LruCache<Page, String>(32) {
            @Override
            public String create(Page page) {
                // The template cache is keyed by the checksum the issue gives for the page's
                // template name, and create later uses that same key as the template name on disk.
                String templateChecksum = page.getIssue().getTemplateChecksum(page.getTemplateName());
                Template template = mTemplateCache.get(templateChecksum);
                // With no template the page has no HTML; nothing is cached, so a later call tries
                // again.
                if (template == null) return null;

                try {
                    Map<String, Object> data = PageDataReader.INSTANCE.getDataMap(page);

                    StringWriter sw = new StringWriter();
                    // The compiled template is run into a single writer.
                    template.execute(data, sw);

                    return sw.toString();

                } catch (MustacheException e) {
                    Log.e(TAG, e.getMessage(), e);
                    // A render error becomes visible HTML that shows the message, and unlike null
                    // it is cached for the page.
                    return "<pre>{{" + e.getMessage() + "}}</pre>";
                }
            }
        };
    }

    private LruCache<String, Template> createTemplateCache() {
        return new LruCache<String, Template>(16) {
            @Override
            public Template create(String templateName) {
                // Partials named in the template are looked up in this directory by the loader
                // below.
                String templateDir = StorageUtils.getTemplateDir(mTitleId, templateName);

                String datasource;
                try {
                    datasource = StorageUtils.loadTemplateFromDisk(mTitleId, templateName);
                } catch (FileNotFoundException e) {
                    String message = String.format("Unknown template '%s'", templateName);
                    Log.w(TAG, message);
                    Log.w(TAG, e.getMessage(), e);
                    EventBus.getDefault().post(new CriticalErrorEvent(TemplateCache.class, ErrorReason.TEMPLATE_FILE_NOT_FOUND,
                            templateName, e));
                    return null;
                }
                // A read that yields no text is reported as a template error carrying an
                // IOException with no message.
                if (datasource == null) {
                    Log.w(TAG, "Could not read template: " + templateName);
                    EventBus.getDefault().post(new CriticalErrorEvent(TemplateCache.class, ErrorReason.TEMPLATE_ERROR,
                            templateName, new IOException()));
                    return null;
                }

                // Included templates are read as "<name>.mustache" files from the template directory
                final Mustache.Compiler tmp = Mustache.compiler().nullValue("")
                        .withLoader(name -> new FileReader(new File(templateDir, name + ".mustache")));
                // The compile result is cached under the key requested. A compile error is
                // reported and yields null.
                try {
                    final Template w = tmp.compile(new StringReader(datasource));
                    return w;
                } catch (MustacheException e) {
                    Log.w(TAG, e.getMessage(), e);
                    EventBus.getDefault().post(new CriticalErrorEvent(TemplateCache.class, ErrorReason.TEMPLATE_ERROR,
                            templateName, new IOException(e.getMessage(), e)));
                    return null;
                }
            }
        };
    }

    /**
     * Returns the cached HTML, or renders it on the first request; null when the page's template
     * is missing or broken.
     */
    public String getHtml(Page page) {
        return mHtmlCache.get(page);
    }
}
