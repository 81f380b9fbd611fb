package se.synenia.domain.model;

/**
 * A page of the article reader: either an article, or the page of a section that has a
 * template of its own. Article pages also know the section they are in.
 */
public class Page {
    private final Issue issue;
    private final Section section;
    private final Article article;
    /**
     * False unless setShareable is called; no constructor sets it.
     */
    private boolean shareable;

    public Page(Issue issue, Section section) {
        // A null article makes this a section page.
        this(issue, section, null);
    }

    public Page(Issue issue, Section section, Article article) {
        this.issue = issue;
        this.section = section;
        this.article = article;
    }

    public Issue getIssue() {
        return issue;
    }

    public Section getSection() {
        return section;
    }

    public Article getArticle() {
        return article;
    }

    public boolean isArticle() {
        return article != null;
    }

    public boolean isSection() {
        return article == null;
    }

    /**
     * The article id on article pages, the section id on section pages.
     */
    public int getId() {
        return isArticle() ? article.getId() : section.getId();
    }

    public String getName() {
        return isArticle() ? article.getName() : section.getName();
    }

    public int getTitleId() {
        return issue.getTitleId();
    }

    /**
     * The template of the article, or of the section on a section page; an article without one
     * uses its section's.
     */
    public String getTemplateName() {
        if (isArticle()) {
            // The article's own template wins, then the issue's article info for that id, then the
            // section's.
            ArticleInfo info = issue.getArticleInfo(article.getId());
            if (article.getTemplateName() != null) {
                return article.getTemplateName();
            }
            if (info != null && info.getTemplateName() != null) {
                return info.getTemplateName();
            }
        }
        // A null section gives null here.
        return section == null ? null : section.getTemplateName();
    }

    /**
     * The raw template data of the article, or of the section on a section page.
     */
    public Object getTemplateData() {
        return isArticle() ? article.getTemplateData() : section.getTemplateData();
    }

    public String getDocumentSchema() {
        // Section pages have no document schema and always give null.
        return isArticle() ? article.getDocumentSchema() : null;
    }

    public boolean isShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }
}
