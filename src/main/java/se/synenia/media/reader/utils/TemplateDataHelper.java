/*
 * Builds an Article, an ordered list of HTML paragraphs plus media descriptions, from the nested
 * map of one page's template data. setTemplateData must be given the root map before getArticle
 * walks it through processArticle. The walk reports the document headline first, then each text
 * fragment, then each media entry, then does the same for every standard subarticle.
 * processArticle only reports what it finds to a Callback; the callback in getArticle turns
 * fragments into tagged HTML. That callback places the headline as an h1 before the first fragment
 * without a paragraph class, if nothing has been added yet.
 */
package se.synenia.media.reader.utils;

import android.text.Spanned;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.synenia.media.reader.base.generic.extension.HtmlKt;

public class TemplateDataHelper {
    /**
     * Root map read by getArticle; processArticle also compares against it to tell the top node
     * from subarticles.
     */
    private Map<String, Object> templateData;

    /**
     * Returns the value only when its runtime class equals that of the default, so a stored string
     * "true" asked for with default false gives false; the default must not be null.
     */
    private <T> T get(Map<String, String> element, String key, T defaultValue) {
        Object value = element.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value.getClass().equals(defaultValue.getClass()) == false) {
            return defaultValue;
        }
        return (T) defaultValue.getClass().cast(value);
    }

    /**
     * Null both when the key is absent and when its value is not a map.
     */
    private Map<String, Object> getMap(Map<String, Object> element, String key) {
        Object object = element.get(key);
        if (object instanceof Map) {
            return (Map<String, Object>) object;
        }
        return null;
    }

    private String tag(String openTag, String body) {
        return tag(openTag, body, true);
    }

    // Wraps body in <openTag>...</openTag>, or returns it unchanged when closeTag is false
    private String tag(String openTag, String body, boolean closeTag) {
        if (closeTag == false) {
            return body;
        }
        return "<" + openTag + ">" + body + "</" + openTag + ">";
    }

    private void processArticle(Map<String, Object> element, boolean isFirstNode, Callback callback) {
        // isFirstNode must be true exactly when element is the root map; either mismatch throws.
        if ((element == templateData) != isFirstNode) {
            throw new InvalidParameterException("Unexpected parent");
        }
        Map<String, Object> article = getMap(element, "article");
        // Without an article or its document the node yields nothing, and its subarticles are not
        // visited either.
        if (article == null) {
            return;
        }

        Map<String, Object> document = getMap(article, "document");
        if (document == null) {
            return;
        }

        Object headline = document.get("headline");
        // Fragments and media are iterated without a null check, so each article must carry both
        // lists.
        ArrayList<Map<String, String>> fragments = (ArrayList<Map<String, String>>)document.get("fragments");

        if (headline instanceof String) {
            // The headline is reported before any fragment, so the callback already knows it when
            // the fragments arrive.
            callback.onHeadline(document, "headline", (String) headline);
        }

        for (Map<String, String> fragment: fragments) {
            callback.onFragment(fragment);
        }

        ArrayList<Map<String, Object>> media = (ArrayList)article.get("media");
        for (Map<String, Object> image : media) {
            String type = (String)image.get("mime");
            String name = (String)image.get("filename");
            String description = (String)image.get("text");
            // Number fields arrive as strings; a missing or unparseable one becomes 0.
            int index = toInt(image.get("index"), 0);
            int width = toInt(image.get("width"), 0);
            int height = toInt(image.get("height"), 0);
            // Focus defaults to 50 left and 0 top when the node has no focus map or a value can't
            // be parsed.
            float focusX = 50.0f, focusY = 0.0f;
            Map<String, String> focus = (Map<String, String>)image.get("focus");
            if (focus != null) {
                focusX = toFloat(focus.get("left"), 50.0f);
                focusY = toFloat(focus.get("top"), 0.0f);
            }
            Media m = new Media(name, type, description, index, width, height, focusX, focusY);
            callback.onMedia(m);
        }

        // Subarticles are read from the node passed in, not from its article map, and each one is
        // walked with the same rules.
        Map<String, Object> subarticles = getMap(element, "subarticles");
        if (subarticles == null) {
            return;
        }

        List<Map<String, Object>> standard = (List<Map<String, Object>>) subarticles.get("standard");
        if (standard == null) {
            return;
        }
        for (Map<String, Object> subarticle : standard) {
            processArticle(subarticle, false, callback);
        }
    }

    private float toFloat(Object value, float defaultValue) {
        // Only strings are parsed; a Float or Integer already in the map also gives the default.
        if ((value instanceof String) == false) {
            return defaultValue;
        }
        try {
            return Float.valueOf((String)value);
        } catch (NumberFormatException e) {}
        return defaultValue;
    }

    /**
     * For example, "12" gives 12, while "1.5" or a non-string value gives defaultValue.
     */
    private int toInt(Object object, int defaultValue) {
        if ((object instanceof String) == false) {
            return defaultValue;
        }
        try {
            return Integer.valueOf((String)object);
        } catch (NumberFormatException e) {}
        return defaultValue;
    }

    public interface Callback {
        /**
         * @param data Key value-pairs of one node in the "fragments" array
         */
        void onFragment(Map<String, String> data);

        /**
         * @param data The node holding the headline
         * @param key The key where the headline string is found in <code>data</code>
         * @param value The headline string
         */
        void onHeadline(Map<String, Object> data, String key, String value);

        /**
         * @param media Media item built from a node of the "media" array
         */
        void onMedia(Media media);
    }

    public static class HtmlParagraph {
        /** The paragraph class or fragment key the html was built from */
        public final String id;
        public final String html;

        public HtmlParagraph(String id, String html) {
            this.id = id;
            this.html = html;
        }
    }

    public static class Media {
        public final int height;
        public final int width;
        private final String text;
        /**
         * Converts the stored HTML text to styled text on every call.
         */
        public Spanned getText() {
            return HtmlKt.fromHtml(this.text);
        }
        public final int index;
        public final String mimeType;
        public final float focusX;
        public final float focusY;
        /**
         * Holds the media node's filename value.
         */
        public final String checksum;

        /**
         * Private, so only code in TemplateDataHelper can create Media.
         */
        private Media(String checksum, String type, String content, int index, int width, int height,
                float focusX, float focusY) {
            this.checksum = checksum;
            this.mimeType = type;
            this.text = content;
            this.index = index;
            this.width = width;
            this.height = height;
            this.focusX = focusX;
            this.focusY = focusY;
        }
    }

    public static class Article {
        public final List<HtmlParagraph> paragraphs = new ArrayList<>();
        public final List<Media> media = new ArrayList<>();
    }

    public Article getArticle() {
        final Article output = new Article();
        // The callback keeps the last reported headline and its key, so a subarticle's headline
        // replaces the article's.
        processArticle(templateData, true, new Callback() {
            private String headline = "";
            private String headlineKey = "";

            @Override
            public void onFragment(Map<String, String> element) {
                // Fragments either carry a paragraph class or separate headline/lead/body keys
                if (element.containsKey("paragraph_class")) {
                    String id = element.get("paragraph_class");
                    String content = (String)get(element, "paragraph_text", "");
                    // fragment_paragraph decides whether body, lead and vignette text is wrapped
                    // in p tags or added as it is.
                    boolean paragraph = (Boolean)get(element, "fragment_paragraph", false);
                    if (content.isEmpty()) {
                        return;
                    }

                    String html = "";
                    // Unknown paragraph classes leave html empty and add nothing; for example,
                    // "pt-vignette" with text "news" and the flag set gives <p>NEWS</p>.
                    switch (id) {
                        case "pt-heading1": html = tag("h1", content); break;
                        case "pt-heading2": html = tag("h2", content); break;
                        case "pt-heading3": html = tag("h3", content); break;
                        case "pt-heading4": html = tag("h4", content); break;
                        case "pt-heading5": html = tag("h5", content); break;
                        case "pt-heading6": html = tag("h6", content); break;
                        case "pt-body": // Fall through
                        case "pt-lead": html = tag("p", content, paragraph); break;
                        case "pt-vignette": html = tag("p", content.toUpperCase(), paragraph); break;
                        case "pt-byline": html = tag("b", content); break;
                    }
                    if (!html.isEmpty()) {
                        output.paragraphs.add(new HtmlParagraph(id, html));
                    }
                } else {
                    // The headline becomes an h1 only while no paragraph exists yet, so it is
                    // added at most once and only ahead of a fragment without a paragraph class.
                    if (output.paragraphs.isEmpty() && !headline.isEmpty()) {
                        output.paragraphs.add(new HtmlParagraph(headlineKey, tag("h1", headline)));
                    }
                    if (element.containsKey("fragment_headline")) {
                        String title = element.get("fragment_headline");
                        output.paragraphs.add(new HtmlParagraph("fragment_headline", tag("h2", title)));
                    }
                    if (element.containsKey("fragment_lead")) {
                        String lead = element.get("fragment_lead");
                        // Lead and body text are added unwrapped, exactly as the fragment holds
                        // them.
                        output.paragraphs.add(new HtmlParagraph("fragment_lead", lead));
                    }
                    if (element.containsKey("fragment_body")) {
                        String body = element.get("fragment_body");
                        output.paragraphs.add(new HtmlParagraph("fragment_body", body));
                    }
                }
            }

            @Override
            public void onHeadline(Map<String, Object> data, String key, String value) {
                headline = value;
                headlineKey = key;
            }

            @Override
            public void onMedia(Media media) {
                output.media.add(media);
            }
        });
        return output;
    }

    /**
     * Must be called before getArticle; the map is kept by reference.
     */
    public void setTemplateData(Map<String, Object> data) {
        templateData = data;
    }
}
