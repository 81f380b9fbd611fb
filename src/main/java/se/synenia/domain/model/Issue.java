package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import se.synenia.media.reader.utils.ArrayUtils;

/**
 * A full issue as read from the issue JSON: its parts, sections, replica spreads and the info
 * about its articles. The articles themselves are put in afterwards, and createPages then builds
 * the pages of the article reader from them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Issue {

    /**
     * A template the issue's articles or sections are rendered with, by name and checksum.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Template {
        @JsonProperty("name")
        public String name;

        @JsonProperty("checksum")
        public String checksum;
    }

    /**
     * The JSON key uid fills id, which getIdentifier pairs with titleId.
     */
    @JsonProperty("uid")
    private String id;

    @JsonProperty("title_id")
    private int titleId;

    @JsonProperty("name")
    private String name;

    @JsonProperty("slug")
    private String slug;

    @JsonProperty("publication_date")
    private LocalDate publicationDate;

    @JsonProperty("last_modified")
    private DateTime lastModified;

    @JsonProperty("default_view")
    private String defaultView;

    @JsonProperty("is_shareable")
    private boolean shareable;

    @JsonProperty("thumbnail")
    private Media thumbnail;

    @JsonProperty("parts")
    private List<IssuePart> parts = new ArrayList<>();

    @JsonProperty("sections")
    private List<Section> sections = new ArrayList<>();

    @JsonProperty("replica_spreads")
    private List<ReplicaSpread> replicaSpreads = new ArrayList<>();

    @JsonProperty("articles_info")
    private List<ArticleInfo> articlesInfo = new ArrayList<>();

    @JsonProperty("templates")
    private List<Template> templates = new ArrayList<>();

    @JsonProperty("insert_issues")
    private List<InsertIssue> insertIssues = new ArrayList<>();

    @JsonProperty("main_issues")
    private List<InsertIssue> mainIssues = new ArrayList<>();

    /**
     * Keyed by article id. Putting an article whose id is already here replaces it but keeps its
     * first position in iteration order.
     */
    @JsonIgnore
    private final Map<Integer, Article> articles = new LinkedHashMap<>();

    /**
     * Filled only by createPages. It is empty before that first call and goes stale after
     * putArticle until createPages runs again.
     */
    @JsonIgnore
    private final List<Page> pages = new ArrayList<>();

    /**
     * Never null, because the setters swap a null for an empty list.
     */
    @JsonIgnore
    private List<Issue> insertedIssues = new ArrayList<>();

    @JsonIgnore
    private List<TemplateInfo> templateInfoList = new ArrayList<>();

    @JsonIgnore
    private Title title;

    // <editor-fold desc="Getters">

    @JsonIgnore
    public IssueIdentifier getIdentifier() {
        return new IssueIdentifier(titleId, id);
    }

    public String getId() {
        return id;
    }

    public int getTitleId() {
        return titleId;
    }

    /**
     * Changing titleId also changes what getIdentifier returns.
     */
    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public LocalDate getPublicationDate() {
        return publicationDate;
    }

    public DateTime getLastModified() {
        return lastModified;
    }

    public String getDefaultView() {
        return defaultView;
    }

    @JsonIgnore
    public boolean isReplicaDefaultView() {
        // True only when defaultView maps to REPLICA.
        return ReadingMode.valueFor(defaultView) == ReadingMode.REPLICA;
    }

    public boolean isShareable() {
        return shareable;
    }

    public Media getThumbnail() {
        return thumbnail;
    }

    /**
     * These list getters return a fresh empty list for a field nulled by an explicit JSON null,
     * and adding to that list changes nothing.
     */
    public List<IssuePart> getParts() {
        return parts == null ? new ArrayList<>() : parts;
    }

    public List<Section> getSections() {
        return sections == null ? new ArrayList<>() : sections;
    }

    public List<ReplicaSpread> getReplicaSpreads() {
        return replicaSpreads == null ? new ArrayList<>() : replicaSpreads;
    }

    public List<ArticleInfo> getArticlesInfo() {
        return articlesInfo == null ? new ArrayList<>() : articlesInfo;
    }

    public List<InsertIssue> getInsertIssues() {
        return insertIssues == null ? new ArrayList<>() : insertIssues;
    }

    public List<InsertIssue> getMainIssues() {
        return mainIssues == null ? new ArrayList<>() : mainIssues;
    }

    /**
     * The insert issues loaded together with this issue.
     */
    @JsonIgnore
    public List<Issue> getInsertedIssues() {
        // Returns the stored list itself, not a copy.
        return insertedIssues;
    }

    public void setInsertedIssues(List<Issue> insertedIssues) {
        this.insertedIssues = insertedIssues == null ? new ArrayList<>() : insertedIssues;
    }

    /**
     * The title of the issue, once found and set.
     */
    @JsonIgnore
    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public void setTemplateInfoList(List<TemplateInfo> templateInfoList) {
        this.templateInfoList = templateInfoList == null ? new ArrayList<>() : templateInfoList;
    }

    public boolean hasReplica() {
        return !getReplicaSpreads().isEmpty();
    }

    public boolean hasHtml() {
        // True whenever there is article info, whether or not any articles have been loaded.
        return !getArticlesInfo().isEmpty();
    }

    // </editor-fold>

    // <editor-fold desc="Parts, sections and article info">

    /**
     * The part with the id, or null.
     */
    public IssuePart getIssuePartById(int partId) {
        for (IssuePart part : getParts()) {
            // When ids repeat, the first match wins. The same holds for the lookups below.
            if (part.getPartId() == partId) {
                return part;
            }
        }
        return null;
    }

    public Section getSection(int sectionId) {
        for (Section section : getSections()) {
            if (section.getId() == sectionId) {
                return section;
            }
        }
        return null;
    }

    public List<Section> getSectionsByArticleId(int articleId) {
        List<Section> found = new ArrayList<>();
        for (Section section : getSections()) {
            if (section.getArticleIds().contains(articleId)) {
                found.add(section);
            }
        }
        return found;
    }

    public ArticleInfo getArticleInfo(int articleId) {
        for (ArticleInfo info : getArticlesInfo()) {
            if (info.getId() == articleId) {
                return info;
            }
        }
        return null;
    }

    /**
     * The checksum of the named template: from the stored template info when set, else from the
     * issue's own template list. Null when the template is unknown.
     */
    public String getTemplateChecksum(String templateName) {
        if (templateName == null) {
            return null;
        }
        // Stored template info takes priority over the issue's own template list for the same
        // name.
        for (TemplateInfo info : templateInfoList) {
            if (templateName.equals(info.getName())) {
                return info.getChecksum();
            }
        }
        // templates is null only after an explicit JSON null, and then it is treated as empty.
        for (Template template : templates == null ? new ArrayList<Template>() : templates) {
            if (templateName.equals(template.name)) {
                return template.checksum;
            }
        }
        return null;
    }

    /**
     * The templates the articles and sections name.
     */
    @JsonIgnore
    public Set<String> getAllTemplateNames() {
        // Each name appears once: article templates first, then section templates, each in
        // first-seen order.
        Set<String> names = new LinkedHashSet<>();
        for (ArticleInfo info : getArticlesInfo()) {
            if (info.getTemplateName() != null) {
                names.add(info.getTemplateName());
            }
        }
        for (Section section : getSections()) {
            if (section.getTemplateName() != null) {
                names.add(section.getTemplateName());
            }
        }
        return names;
    }

    // </editor-fold>

    // <editor-fold desc="Articles and pages">

    @JsonIgnore
    public Collection<Article> getArticles() {
        // A copy in insertion order, so changing it leaves the issue's articles untouched.
        return new ArrayList<>(articles.values());
    }

    public void putArticle(Article article) {
        articles.put(article.getId(), article);
    }

    public void putArticles(List<Article> articleList) {
        // A null list throws NullPointerException.
        for (Article article : articleList) {
            putArticle(article);
        }
    }

    /**
     * Child articles by the id of their parent.
     */
    @JsonIgnore
    public Map<Integer, List<Article>> getArticleChildrenMap() {
        // The map's keys have no order, but each child list follows the order in which the
        // articles were put.
        Map<Integer, List<Article>> children = new HashMap<>();
        for (Article article : articles.values()) {
            Integer parentId = parentIdOf(article);
            if (parentId != null) {
                List<Article> list = children.get(parentId);
                if (list == null) {
                    list = new ArrayList<>();
                    children.put(parentId, list);
                }
                list.add(article);
            }
        }
        return children;
    }

    public List<Article> getChildArticles(int parentId, ArrayUtils.Predicate<Article> filter) {
        List<Article> children = new ArrayList<>();
        for (Article article : articles.values()) {
            Integer articleParentId = parentIdOf(article);
            // The Integer is unboxed against the int, so this compares values, not references.
            if (articleParentId != null && articleParentId == parentId && filter.test(article)) {
                children.add(article);
            }
        }
        return children;
    }

    /**
     * The article's own parent id wins. A null or negative one falls back to the article info, and
     * a negative id counts as none. For example, article -1 with info 12 gives 12, and -1 with -1
     * gives null.
     */
    private Integer parentIdOf(Article article) {
        Integer parentId = article.getParentArticleId();
        if (parentId == null || parentId < 0) {
            ArticleInfo info = getArticleInfo(article.getId());
            parentId = info == null ? null : info.getParentArticleId();
        }
        return parentId == null || parentId < 0 ? null : parentId;
    }

    /**
     * Builds the reader pages in the order of the article info: each section that has a template
     * of its own gets a page before its first article, then every loaded article that is not a
     * child of another gets a page. Articles not loaded get none.
     */
    public void createPages() {
        // Clearing first makes a repeated call rebuild the pages instead of appending to them.
        pages.clear();
        Section current = null;
        boolean first = true;
        for (ArticleInfo info : getArticlesInfo()) {
            Article article = articles.get(info.getId());
            // Articles not yet loaded and child articles get no page.
            if (article == null || parentIdOf(article) != null) {
                continue;
            }
            Section section = getSection(info.getSectionId());
            // Sections are compared by reference, and a section page is added each time the
            // section changes. With templated sections for articles in sections 1, 1, 2, 1, the
            // pages are S1, a, b, S2, c, S1, d.
            if (first || section != current) {
                if (section != null && section.getTemplateName() != null) {
                    pages.add(new Page(this, section));
                }
                current = section;
                first = false;
            }
            // An article page keeps its section, which is null when the section id is unknown.
            pages.add(new Page(this, section, article));
        }
    }

    @JsonIgnore
    public int getPageCount() {
        return pages.size();
    }

    /**
     * Null outside the pages.
     */
    public Page getPageByPosition(int position) {
        return position >= 0 && position < pages.size() ? pages.get(position) : null;
    }

    /**
     * The pages with their pager positions; section pages only when asked for.
     */
    public List<PageInfo> getPages(boolean includeSections) {
        List<PageInfo> list = new ArrayList<>();
        for (Page page : pages) {
            if (includeSections || page.isArticle()) {
                // list.size() before the add is the position among the returned pages. Without
                // section pages, S1, a, b gives a at 0 and b at 1.
                list.add(new PageInfo(page, list.size()));
            }
        }
        return list;
    }

    /**
     * Positions count section pages too, because this uses getPages(true).
     */
    public List<PageInfo> getArticlePages(int articleId) {
        List<PageInfo> list = new ArrayList<>();
        for (PageInfo info : getPages(true)) {
            if (info.getPage().isArticle() && info.getPage().getId() == articleId) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * The first page of the section, or null.
     */
    public PageInfo getSectionFirstPageInfo(Section section) {
        if (section == null) {
            return null;
        }
        for (PageInfo info : getPages(true)) {
            Section pageSection = info.getPage().getSection();
            // Matched by section id, not by reference.
            if (pageSection != null && pageSection.getId() == section.getId()) {
                return info;
            }
        }
        return null;
    }

    // </editor-fold>

    // <editor-fold desc="Replica">

    public ReplicaSpread getReplicaSpreadById(int spreadId) {
        for (ReplicaSpread spread : getReplicaSpreads()) {
            if (spread.getId() == spreadId) {
                return spread;
            }
        }
        return null;
    }

    /**
     * The spread holding the page, or null.
     */
    public ReplicaSpread getReplicaSpreadByPage(ReplicaPage page) {
        for (ReplicaSpread spread : getReplicaSpreads()) {
            if (spread.containsPage(page)) {
                return spread;
            }
        }
        return null;
    }

    /**
     * The position of the spread among the spreads, or -1.
     */
    public int getReplicaSpreadPosition(ReplicaSpread spread) {
        return getReplicaSpreads().indexOf(spread);
    }

    /**
     * The page at the position counted over the pages of all spreads, or null.
     */
    public ReplicaPage getReplicaPageByPosition(int position) {
        // Positions here count across the pages of all spreads, in spread order.
        List<ReplicaPage> all = allReplicaPages();
        return position >= 0 && position < all.size() ? all.get(position) : null;
    }

    /**
     * The position of the first page with the number, or -1.
     */
    public int getReplicaPageByPageNumber(int pageNumber) {
        List<ReplicaPage> all = allReplicaPages();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getPageNumber() == pageNumber) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The position of the page with the number in the spread, or -1.
     */
    public int getReplicaPageByPageNumber(int spreadId, int pageNumber) {
        // position counts every page before the match, including pages of other spreads. With
        // spreads of 1, 2 and 2 pages, page index 1 of the third spread is position 4.
        int position = 0;
        for (ReplicaSpread spread : getReplicaSpreads()) {
            for (ReplicaPage page : spread.getPages()) {
                if (spread.getId() == spreadId && page.getPageNumber() == pageNumber) {
                    return position;
                }
                position++;
            }
        }
        return -1;
    }

    /**
     * The position of the first page of the spread, or -1.
     */
    public int getPagePositionFromSpreadId(int spreadId) {
        int position = 0;
        for (ReplicaSpread spread : getReplicaSpreads()) {
            if (spread.getId() == spreadId) {
                // A spread with no pages has no page position, so it gives -1 even though the
                // spread exists.
                return spread.getPageCount() > 0 ? position : -1;
            }
            // With spreads of 1, 2 and 2 pages, the first pages sit at 0, 1 and 3.
            position += spread.getPageCount();
        }
        return -1;
    }

    /**
     * The position of the first page with a box of the article, or -1.
     */
    public int getReplicaPagePositionByArticleId(int articleId) {
        List<ReplicaPage> all = allReplicaPages();
        for (int i = 0; i < all.size(); i++) {
            if (hasArticleBox(all.get(i), articleId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The number of the first page with a box of the article, or -1.
     */
    public int getReplicaPageNumberByArticleId(int articleId) {
        for (ReplicaPage page : allReplicaPages()) {
            if (hasArticleBox(page, articleId)) {
                return page.getPageNumber();
            }
        }
        return -1;
    }

    /**
     * The id of the first spread with a box of the article, or -1.
     */
    public int getReplicaSpreadIdByArticlId(int articleId) {
        for (ReplicaSpread spread : getReplicaSpreads()) {
            for (ReplicaPage page : spread.getPages()) {
                if (hasArticleBox(page, articleId)) {
                    return spread.getId();
                }
            }
        }
        return -1;
    }

    private static boolean hasArticleBox(ReplicaPage page, int articleId) {
        for (ReplicaPageBoxTO box : page.getBoxes()) {
            if (box.articleId == articleId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilt on every call, in the same order the position-based methods count.
     */
    private List<ReplicaPage> allReplicaPages() {
        List<ReplicaPage> all = new ArrayList<>();
        for (ReplicaSpread spread : getReplicaSpreads()) {
            all.addAll(spread.getPages());
        }
        return all;
    }

    // </editor-fold>
}
