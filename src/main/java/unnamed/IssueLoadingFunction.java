package unnamed;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.utils.TitleGroupUtil;

public final class IssueLoadingFunction extends b12 implements y81 {
    public final Object context;
    public final Object payload;
    // Selects which of the merged function bodies runs.
    public final int kind;

    public IssueLoadingFunction(int kind, Object payload, Object context) {
        super(1);
        this.kind = kind;
        this.payload = payload;
        this.context = context;
    }

    public final void applyEvent(EventPropertyBuilder builder) {
        switch (this.kind) {
            case 9: {
                cl5.j(builder, "$this$sendEventWithGlobalEventData");
                ArticleEventData article = (ArticleEventData) this.payload;
                builder.put("article_uid", article.articleUid);
                String articleName = article.articleName;
                if (articleName != null) {
                    builder.put("article_name", articleName);
                }
                builder.put("article_slug", article.articleSlug);
                String externalId = article.articleExternalId;
                if (externalId != null) {
                    builder.put("article_external_id", externalId);
                }
                String publicationUid = article.publicationUid;
                builder.put("publication_uid", publicationUid);
                builder.put("publication_slug", article.publicationSlug);
                builder.put("section_slug", article.sectionSlug);
                builder.put("title_uid", article.titleUid);
                builder.put("title_slug", article.titleSlug);
                ((AnalyticsTracker) this.context).getClass();
                AnalyticsTracker.putIdProperty(builder, "article_id", article.articleUid);
                AnalyticsTracker.putIdProperty(builder, "publication_id", publicationUid);
                return;
            }
            case 10: {
                cl5.j(builder, "$this$sendEventWithGlobalEventData");
                PageEventData page = (PageEventData) this.payload;
                builder.put("title_uid", page.titleUid);
                builder.put("title_slug", page.titleSlug);
                String publicationUid = page.publicationUid;
                builder.put("publication_uid", publicationUid);
                builder.put("publication_slug", page.publicationSlug);
                builder.put("page_number", String.valueOf(page.pageNumber));
                builder.put("part_slug", page.partSlug);
                builder.put("publication_date", page.publicationDate);
                ((AnalyticsTracker) this.context).getClass();
                AnalyticsTracker.putIdProperty(builder, "title_id", page.titleUid);
                AnalyticsTracker.putIdProperty(builder, "publication_id", publicationUid);
                return;
            }
            default: {
                cl5.j(builder, "$this$sendEventWithGlobalEventData");
                TitleEventData title = (TitleEventData) this.payload;
                builder.put("title_uid", title.titleUid);
                builder.put("title_slug", title.titleSlug);
                ((AnalyticsTracker) this.context).getClass();
                AnalyticsTracker.putIdProperty(builder, "title_id", title.titleUid);
                return;
            }
        }
    }

    @Override
    public final Object invoke(Object arg) {
        tj4 unit = tj4.a;
        int kind = this.kind;
        Object result = null;
        Object context = this.context;
        Object payload = this.payload;
        switch (kind) {
            case 2: {
                cl2 accessorName = (cl2) arg;
                cl5.j(accessorName, "accessorName");
                tw3 property = (tw3) payload;
                if (cl5.d(property.getName(), accessorName)) {
                    result = cl5.X(property);
                    break;
                } else {
                    a22 scope = (a22) context;
                    ArrayList accessors = a22.v(scope, accessorName);
                    result = ListUtils.Z0(a22.w(scope, accessorName), accessors);
                    break;
                }
            }
            case 3: {
                cl2 name = (cl2) arg;
                cl5.j(name, "name");
                a22 scope = (a22) payload;
                if (!((Set) scope.r.invoke()).contains(name)) {
                    bg3 member = (bg3) ((Map) scope.s.invoke()).get(name);
                    if (member != null) {
                        dm resolver = (dm) context;
                        r44 storageManager = resolver.l();
                        z12 computation = new z12(scope, 2);
                        s72 lockBasedStorage = (s72) storageManager;
                        lockBasedStorage.getClass();
                        n72 lazyValue = new n72(lockBasedStorage, computation);
                        result = nu0.o0(resolver.l(), scope.n, name, lazyValue, EventNameMapper.Z(resolver, member), ((ft2) ((cq1) resolver.a).j).l(member));
                    }
                } else {
                    dm resolver = (dm) context;
                    vf3 classFinder = ((cq1) resolver.a).b;
                    w00 owner = scope.n;
                    d10 ownerId = ll0.f(owner);
                    cl5.h(ownerId);
                    d10 classId = ownerId.d(name);
                    classFinder.getClass();
                    a61 packageFqName = classId.h();
                    cl5.i(packageFqName, "classId.packageFqName");
                    String relativeName = m54.l0(classId.i().b(), '.', '$');
                    String className = !packageFqName.d() ? packageFqName.b() + "." + relativeName : relativeName;
                    Class loaded = fo5.y0(classFinder.a, className);
                    uf3 javaClass = loaded != null ? new uf3(loaded) : null;
                    if (javaClass != null) {
                        v12 nestedClass = new v12(resolver, owner, javaClass, null);
                        ((df1) ((cq1) resolver.a).s).getClass();
                        result = nestedClass;
                    }
                }
                break;
            }
            case 4: {
                f22 request = (f22) arg;
                cl5.j(request, "request");
                j22 scope = (j22) payload;
                a61 packageName = scope.o.e;
                cl2 name = request.a;
                d10 classId = new d10(packageName, name);
                cp1 javaClass = request.b;
                dm resolver = (dm) context;
                wz1 found;
                if (javaClass != null) {
                    og3 finder = (og3) ((cq1) resolver.a).c;
                    finder.getClass();
                    String className = ((uf3) javaClass).e().b();
                    Class loaded = fo5.y0(finder.a, className);
                    if (loaded != null) {
                        ng3 binaryClass = fh3.h(loaded);
                        found = binaryClass != null ? new wz1(binaryClass) : null;
                    } else {
                        found = null;
                    }
                } else {
                    found = ((og3) ((cq1) resolver.a).c).a(classId);
                }
                g02 kotlinClass = found == null ? null : found.h;
                d10 foundId = kotlinClass == null ? null : gf3.a(((ng3) kotlinClass).a);
                if (foundId == null || foundId.b.e().d() && !foundId.c) {
                    y0 lookup = h22.r;
                    if (kotlinClass != null) {
                        ng3 binaryClass = (ng3) kotlinClass;
                        if (binaryClass.b.a == zz1.CLASS) {
                            fm0 deserializer = ((cq1) scope.b.a).d;
                            deserializer.getClass();
                            t00 classData = deserializer.f(kotlinClass);
                            w00 descriptor;
                            if (classData == null) {
                                descriptor = null;
                            } else {
                                ol0 components = deserializer.c();
                                d10 binaryId = gf3.a(binaryClass.a);
                                descriptor = components.s.a(binaryId, classData);
                            }
                            if (descriptor != null) {
                                lookup = new g22(descriptor);
                            }
                        } else {
                            lookup = i22.r;
                        }
                    }
                    if (lookup instanceof g22) {
                        result = ((g22) lookup).r;
                    } else if (!(lookup instanceof i22)) {
                        if (!(lookup instanceof h22)) {
                            throw new InvalidValueException(12, 0);
                        }
                        if (javaClass == null) {
                            vf3 classFinder = ((cq1) ((dm) context).a).b;
                            classFinder.getClass();
                            a61 packageFqName = classId.h();
                            cl5.i(packageFqName, "classId.packageFqName");
                            String relativeName = m54.l0(classId.i().b(), '.', '$');
                            String className = !packageFqName.d() ? packageFqName.b() + "." + relativeName : relativeName;
                            Class loaded = fo5.y0(classFinder.a, className);
                            if (loaded != null) {
                                javaClass = new uf3(loaded);
                            } else {
                                javaClass = null;
                            }
                        }
                        if (q42.BINARY == null) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("Couldn't find kotlin binary class for light class created by kotlin binary file\nJavaClass: ");
                            sb.append(javaClass);
                            sb.append("\nClassId: ");
                            sb.append(classId);
                            sb.append("\nfindKotlinClass(JavaClass) = ");
                            dm messageResolver = (dm) context;
                            xz1 kotlinClassFinder = ((cq1) messageResolver.a).c;
                            cl5.j(kotlinClassFinder, "<this>");
                            cl5.j(javaClass, "javaClass");
                            og3 finder = (og3) kotlinClassFinder;
                            String className = ((uf3) javaClass).e().b();
                            Class loaded = fo5.y0(finder.a, className);
                            wz1 byJavaClass;
                            ng3 binaryClass;
                            if (loaded != null && (binaryClass = fh3.h(loaded)) != null) {
                                byJavaClass = new wz1(binaryClass);
                            } else {
                                byJavaClass = null;
                            }
                            sb.append(byJavaClass != null ? byJavaClass.h : result);
                            sb.append("\nfindKotlinClass(ClassId) = ");
                            sb.append(kc3.l(((cq1) messageResolver.a).c, classId));
                            sb.append('\n');
                            throw new IllegalStateException(sb.toString());
                        }
                        a61 classFqName;
                        if (javaClass == null) {
                            classFqName = null;
                        } else {
                            classFqName = ((uf3) javaClass).e();
                        }
                        if (classFqName != null && !classFqName.d()) {
                            a61 parentName = classFqName.e();
                            rw2 packageFragment = scope.o;
                            if (cl5.d(parentName, packageFragment.e)) {
                                dm owner = (dm) context;
                                v12 lazyClass = new v12(owner, packageFragment, javaClass, null);
                                ((df1) ((cq1) owner.a).s).getClass();
                                result = lazyClass;
                            }
                        }
                    }
                }
                break;
            }
            case 5: {
                int intValue = ((Number) arg).intValue();
                sq1 classifier = (sq1) ((wg4) payload).a.get(intValue);
                if (classifier == null) {
                    classifier = (sq1) ((y81) context).invoke(Integer.valueOf(intValue));
                }
                result = classifier;
                break;
            }
            case 6: {
                cl2 name = (cl2) arg;
                cl5.j(name, "name");
                xs3 entries = (xs3) payload;
                g53 entry = (g53) ((Map) entries.a).get(name);
                if (entry != null) {
                    bm0 owner = (bm0) context;
                    result = nu0.o0(owner.l.g(), owner, name, (fo2) entries.c, new ql0(owner.l.g(), new p03(20, owner, entry)), f14.a);
                    break;
                }
                break;
            }
            case 7:
            case 8: {
                Throwable cause = (Throwable) arg;
                int innerKind = this.kind;
                Object target = this.payload;
                switch (innerKind) {
                    case 7:
                        ((ie1) target).c.removeCallbacks((Runnable) this.context);
                        break;
                    default:
                        ((zk2) target).e(this.context);
                        break;
                }
                return unit;
            }
            case 9:
                applyEvent((EventPropertyBuilder) arg);
                return unit;
            case 10:
                applyEvent((EventPropertyBuilder) arg);
                return unit;
            case 11:
                applyEvent((EventPropertyBuilder) arg);
                return unit;
            case 12: {
                ApiResponse response = (ApiResponse) arg;
                cl5.j(response, "successResponse");
                Issue issue = (Issue) JsonReaders.readerFor(Issue.class).readValue(new ByteArrayInputStream(((String) response.data).getBytes(TextCharsets.a)));
                if (issue != null) {
                    IssueRepository repository = (IssueRepository) payload;
                    IssueIdentifier issueIdentifier = (IssueIdentifier) context;
                    repository.getClass();
                    IssueStorage storage = repository.storage;
                    try {
                        Issue loadIssueFromDisk = storage.loadIssueFromDisk(issueIdentifier);
                        if (loadIssueFromDisk != null && loadIssueFromDisk.getLastModified() != null && cl5.d(issue.getLastModified(), loadIssueFromDisk.getLastModified())) {
                            return issue;
                        }
                    } catch (Exception e) {
                        ErrorLogger errorLogger = LogHolder.a;
                        Object[] logArgs = new Object[0];
                        errorLogger.getClass();
                        ErrorLogger.f(logArgs);
                    }
                    IssueInfoStore infoStore = repository.issueInfoStore;
                    IssueInfo issueInfo = infoStore.get(issueIdentifier);
                    if (issueInfo == null) {
                        issueInfo = new IssueInfo(issue);
                        infoStore.update(issueInfo);
                    }
                    issue.setTitleId(issueInfo.getTitleId());
                    IssueIdentifier identifier = issueInfo.getIdentifier();
                    cl5.i(identifier, "getIdentifier(...)");
                    storage.saveIssueToDisk(identifier, (String) response.data, issueInfo);
                    return issue;
                }
                return issue;
            }
            default: {
                ApiResponse response = (ApiResponse) arg;
                cl5.j(response, "successResponse");
                Object data = response.data;
                cl5.i(data, "data");
                String json = (String) data;
                ((IssueRepository) payload).storage.saveTitleGroupList(json);
                List list = (List) context;
                return list == null ? TitleGroupUtil.INSTANCE.readJsonListWithoutTitles(json) : TitleGroupUtil.INSTANCE.readJsonList(json, list);
            }
        }
        return result;
    }
}
