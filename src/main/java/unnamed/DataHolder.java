/*
 * Five untyped Object slots hold the state for several unrelated builders, and each method casts
 * them to the types it needs. What a slot holds depends on the constructor used and on callers
 * assigning the public fields. The int constructor prepares either a hit-parameter builder (flavor
 * 2, used by addToGroup, putAttribute and toParameterMap) or account options (flavor 3, read by
 * buildAccount). The build methods turn filled slots into value objects and throw when required
 * slots are null. The same class also serves as a schema visitor, a wrapper over a component
 * bundle, and a checker that compares split APK manifests and signing certificates with the
 * installed package.
 */
package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class DataHolder implements SchemaVisitor {
    public Object extra;
    public Object groups;
    public Object items;
    public Object attributes;
    public Object payload;

    /**
     * Flavor 2 creates all four collections that toParameterMap and addToGroup cast without null
     * checks; flavor 3 fills only payload; any other flavor leaves every slot null.
     */
    public DataHolder(int flavor) {
        switch (flavor) {
            case 2:
                this.attributes = new HashMap();
                this.groups = new HashMap();
                this.items = new ArrayList();
                this.payload = new ArrayList();

                // Every flavor-2 builder starts with "&t" set to "screenview". toParameterMap
                // copies it into its result unless a later putAttribute or extra parameter
                // overwrites it.
                putAttribute("&t", "screenview");
                break;
            case 3:
                this.payload = AccountOptions.INSTANCE;
                break;
        }
    }

    public void addToGroup(ParamSource paramSource, String groupName) {
        // A null group name is stored under the empty key, and toParameterMap emits no "nm" entry
        // for that group because its key is empty.
        String key = groupName != null ? groupName : "";
        Map map = (Map) this.groups;
        // Each group list is created on first use; repeated calls with the same name append to one
        // list in call order.
        if (!map.containsKey(key)) {
            map.put(key, new ArrayList());
        }
        List list = (List) ((Map) this.groups).get(key);
        list.add(paramSource);
    }

    /**
     * Each missing required slot appends a space-prefixed name, so with extra and groups null the
     * message is "Missing required properties: type app". payload is optional and may be null.
     */
    public AnalyticsEvent buildEvent() {
        String missing = (String) (this.attributes == null ? " timestamp" : "");
        if (this.extra == null) {
            missing = missing.concat(" type");
        }
        if (this.groups == null) {
            missing = StringUtils.concat(missing, " app");
        }
        if (this.items == null) {
            missing = StringUtils.concat(missing, " device");
        }
        if (missing.isEmpty()) {
            return new AnalyticsEvent((Long) this.attributes, (String) this.extra, (AppInfo) this.groups, (DeviceInfo) this.items, (OptionalInfo) this.payload);
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    /**
     * Only attributes and payload are required; extra, groups and items pass through even when
     * null.
     */
    public ExecutionInfo buildExecution() {
        String missing = (String) (this.attributes == null ? " execution" : "");
        if (this.payload == null) {
            missing = missing.concat(" uiOrientation");
        }
        if (missing.isEmpty()) {
            return new ExecutionInfo((ExecutionData) this.attributes, (BinaryList) this.extra, (BinaryList) this.groups, (Boolean) this.items, (Integer) this.payload);
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    /**
     * items and payload are required; attributes, extra and groups may be null.
     */
    public SignalEvent buildSignal() {
        String missing = (String) (this.items == null ? " signal" : "");
        if (this.payload == null) {
            missing = missing.concat(" binaries");
        }
        if (missing.isEmpty()) {
            return new SignalEvent((BinaryList) this.attributes, (FrameInfo) this.extra, (BinaryImage) this.groups, (SignalType) this.items, (BinaryList) this.payload);
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    /**
     * extra, groups and payload are required, while attributes and items may be null.
     */
    public ExceptionInfo buildFrames() {
        String missing = (String) (this.extra == null ? " type" : "");
        if (this.groups == null) {
            missing = missing.concat(" frames");
        }
        if (this.payload == null) {
            missing = StringUtils.concat(missing, " overflowCount");
        }
        if (missing.isEmpty()) {
            return new ExceptionInfo((String) this.extra, (String) this.attributes, (BinaryList) this.groups, (FrameInfo) this.items, (Integer) this.payload);
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    @Override
    public void visit(Object value, String key) throws SchemaException {
        List list = (List) value;
        if (((Map) this.attributes).containsKey(key)) {
            throw new SchemaException(Interpolation.interpolate("Schema error: Key ", key, " defined both as required and optional"));
        } else if (((Map) this.extra).containsKey(key)) {
            ArrayList errors = new ArrayList();
            boolean matched = false;
            // Each element is validated inside its own pushed context. Errors from every failed
            // element accumulate in one list, and the loop stops at the first element that adds
            // none.
            Iterator it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Object element = it.next();
                int size = errors.size();
                ValidationWalker validationWalker = (ValidationWalker) this.payload;
                validationWalker.context.push();
                validationWalker.validateNode(((Map) this.extra).get(key), element, key, errors);
                // An element that adds no errors satisfies the optional key.
                if (errors.size() == size) {
                    matched = true;
                    break;
                }
                // A failed element's context is popped before the next element is tried, so
                // contexts never stack across attempts.
                ValidationWalker validationWalker2 = (ValidationWalker) this.payload;
                validationWalker2.context.pop();
            }
            ((Set) this.groups).add(key);
            // On a match, the context left pushed by the matching element is discarded. Without a
            // match, every error collected from all elements is reported.
            if (matched) {
                ((ValidationWalker) this.payload).context.discard();
            } else {
                ((List) this.items).addAll(errors);
            }
        }
    }

    /**
     * Wraps a component bundle. attributes holds the bundle, extra the type-parameter resolver,
     * and both groups and items hold the same lazy holder. payload gets a new ComponentBuilder
     * that points back to this object and shares the resolver.
     */
    public DataHolder(ComponentBundle componentBundle, TypeParamResolver typeParamResolver, LazyHolder lazyHolder) {
        Intrinsics.checkNotNullParameter(componentBundle, "components");
        Intrinsics.checkNotNullParameter(typeParamResolver, "typeParameterResolver");
        Intrinsics.checkNotNullParameter(lazyHolder, "delegateForDefaultTypeQualifiers");
        this.attributes = componentBundle;
        this.extra = typeParamResolver;
        this.groups = lazyHolder;
        this.items = lazyHolder;
        TypeParamResolver resolver = (TypeParamResolver) typeParamResolver;
        ComponentBuilder componentBuilder = new ComponentBuilder();
        componentBuilder.owner = this;
        componentBuilder.resolver = resolver;
        componentBuilder.filterState = new EventFilterState(null);
        // The type factory is built over the filter state just assigned, so the two share one
        // EventFilterState.
        componentBuilder.typeFactory = new LazyTypeFactory((EventFilterState) componentBuilder.filterState);
        this.payload = componentBuilder;
    }

    /**
     * attributes, extra, items and payload are required; groups may be null.
     */
    public SymbolFrame buildSymbolInfo() {
        String missing = (String) (this.attributes == null ? " pc" : "");
        if (this.extra == null) {
            missing = missing.concat(" symbol");
        }
        if (this.items == null) {
            missing = StringUtils.concat(missing, " offset");
        }
        if (this.payload == null) {
            missing = StringUtils.concat(missing, " importance");
        }
        if (missing.isEmpty()) {
            return new SymbolFrame((Long) this.attributes, (String) this.extra, (String) this.groups, (Long) this.items, (Integer) this.payload);
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    public AccountContext buildAccount() {
        // No slot is checked here, so any null slot is passed to the AccountContext constructor as
        // is.
        return new AccountContext((Account) this.attributes, (AccountType) this.groups, (String) this.extra, (String) this.items, (AccountOptions) this.payload);
    }

    /**
     * Assumes the flavor-2 layout. Sources are merged in a fixed order so that a later one
     * overwrites an earlier one with the same key: attributes, then extra values, promotions,
     * products and impression lists.
     */
    public Map toParameterMap() {
        Map map = (Map) this.attributes;
        ExtraParams extraParams = (ExtraParams) this.extra;
        Map params = new HashMap(map);
        if (extraParams != null) {
            params.putAll(new HashMap(extraParams.values));
        }
        // Promotion, product, list and in-list counters all start at 1, so the first product is
        // keyed with indexedKey(1, "&pr").
        int i = 1;
        for (PromoCode promoCode : (List<PromoCode>) this.items) {
            String indexedKey = Exceptions.indexedKey(i, "&promo");
            HashMap promoParams = new HashMap();
            // Each promotion entry key is appended to that promotion's indexed prefix, which keeps
            // the entries of different promotions apart.
            for (Map.Entry entry : (Set<Map.Entry>) promoCode.values.entrySet()) {
                promoParams.put(indexedKey + ((String) entry.getKey()), (String) entry.getValue());
            }
            params.putAll(promoParams);
            i++;
        }
        int i2 = 1;
        for (Object product : (List) this.payload) {
            params.putAll(((ParamSource) product).asMap(Exceptions.indexedKey(i2, "&pr")));
            i2++;
        }
        int i3 = 1;
        // groups is a HashMap in flavor 2, so list numbers follow hash iteration order, not the
        // order in which addToGroup first saw each name.
        for (Map.Entry listEntry : (Set<Map.Entry>) ((Map) this.groups).entrySet()) {
            List list = (List) listEntry.getValue();
            String listKey = Exceptions.indexedKey(i3, "&il");
            int i4 = 1;
            for (Object impression : list) {
                // An impression key joins its list's prefix with its own index, so the second item
                // of the first list uses indexedKey(1, "&il") followed by indexedKey(2, "pi").
                params.putAll(((ParamSource) impression).asMap(listKey + Exceptions.indexedKey(i4, "pi")));
                i4++;
            }
            if (!TextUtils.isEmpty((CharSequence) listEntry.getKey())) {
                params.put(listKey + "nm", (String) listEntry.getKey());
            }
            i3++;
        }
        return params;
    }

    public final ResolvedType getResolvedValue() {
        // After the component-bundle constructor, items and groups hold the same lazy holder, so
        // the value comes from that shared holder.
        return (ResolvedType) ((LazyHolder) this.items).getValue();
    }

    public final ComponentScope getComponentScope() {
        return ((ComponentBundle) this.attributes).componentScope;
    }

    public final ComponentFactory getComponentFactory() {
        return ((ComponentBundle) this.attributes).componentFactory;
    }

    public void putAttribute(String key, String value) {
        ((Map) this.attributes).put(key, value);
    }

    /**
     * Returns true only when every given file's manifest version code equals the installed
     * package's. An empty array returns true without opening any file.
     */
    public boolean matchesManifestVersion(File[] files) {
        try {
            PackageInfo packageInfo = getPackageInfo();
            // From API 28 the long version code carries versionCodeMajor in its high 32 bits,
            // matching the way the manifest values are combined below.
            long versionCode = Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : (long) packageInfo.versionCode;
            AssetManager assetManager;
            try {
                // AssetManager's no-argument constructor is not public, so it is opened by
                // reflection; any failure there becomes a CodedException with code 7.
                Constructor<AssetManager> constructor = AssetManager.class.getDeclaredConstructor();
                if (!constructor.isAccessible()) {
                    constructor.setAccessible(true);
                }
                assetManager = constructor.newInstance();
            } catch (Exception e) {
                throw new CodedException(7, String.format("Failed to invoke default constructor on class %s", AssetManager.class.getName()), e);
            }
            // Files are checked from the last index down to 0, and the first mismatch returns
            // false without checking the rest.
            int length = files.length;
            while (true) {
                length--;
                if (length < 0) {
                    return true;
                }
                // items must hold a ManifestParser. Its parser field is replaced for each file
                // with a parser over that file's AndroidManifest.xml.
                ManifestParser manifestParser = (ManifestParser) this.items;
                File file = files[length];
                manifestParser.parser = assetManager.openXmlResourceParser(FileUri.addAssetPath(assetManager, file), "AndroidManifest.xml");
                ManifestParser manifestParser2 = (ManifestParser) this.items;
                if (((XmlPullParser) manifestParser2.parser) != null) {
                    while (true) {
                        int next = ((XmlPullParser) manifestParser2.parser).next();
                        // In XmlPullParser, event 2 is START_TAG and 1 is END_DOCUMENT. The first
                        // start tag must therefore be manifest, and a document with no start tag
                        // fails.
                        if (next == 2) {
                            if (((XmlPullParser) manifestParser2.parser).getName().equals("manifest")) {
                                String attributeValue = ((XmlPullParser) manifestParser2.parser).getAttributeValue("http://schemas.android.com/apk/res/android", "versionCode");
                                String attributeValue2 = ((XmlPullParser) manifestParser2.parser).getAttributeValue("http://schemas.android.com/apk/res/android", "versionCodeMajor");
                                if (attributeValue != null) {
                                    try {
                                        int parseInt = Integer.parseInt(attributeValue);
                                        long manifestVersionCode;
                                        if (attributeValue2 == null) {
                                            manifestVersionCode = (long) parseInt;
                                        } else {
                                            try {
                                                // Major goes in the high 32 bits and versionCode in
                                                // the low 32, masked so a negative int does not fill
                                                // the high bits. Major 1 with versionCode 5 gives
                                                // 4294967301.
                                                manifestVersionCode = (((long) Integer.parseInt(attributeValue2)) << 32) | (((long) parseInt) & 4294967295L);
                                            } catch (NumberFormatException e) {
                                                throw new XmlPullParserException(String.format("Couldn't parse versionCodeMajor to int: %s", new Object[]{e.getMessage()}));
                                            }
                                        }
                                        if (versionCode != manifestVersionCode) {
                                            return false;
                                        }
                                        // Leaves the tag loop after a matching version so the
                                        // outer loop moves on to the next file.
                                        break;
                                    } catch (NumberFormatException e2) {
                                        throw new XmlPullParserException(String.format("Couldn't parse versionCode to int: %s", new Object[]{e2.getMessage()}));
                                    }
                                } else {
                                    throw new XmlPullParserException("Manifest entry doesn't contain 'versionCode' attribute.");
                                }
                            } else {
                                throw new XmlPullParserException("Couldn't find manifest entry at top-level.");
                            }
                        } else if (next == 1) {
                            throw new XmlPullParserException("Couldn't find manifest entry at top-level.");
                        }
                    }
                } else {
                    throw new XmlPullParserException("Manifest file needs to be loaded before parsing.");
                }
            }
        } catch (Throwable throwable) {
            // Parser, reflection and coded exceptions are all rethrown unchanged through
            // sneakyThrow instead of being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns true only when the app has at least one decodable signing certificate and every
     * given file is signed by all of them.
     */
    public boolean verifySignatures(File[] files) {
        List<X509Certificate> list;
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null || packageInfo.signatures == null) {
            list = null;
        } else {
            ArrayList arrayList = new ArrayList();
            for (Signature signature : packageInfo.signatures) {
                X509Certificate certificate = null;
                try {
                    // A signature that cannot be decoded is logged and skipped, so only the
                    // remaining certificates must sign the splits.
                    certificate = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
                } catch (CertificateException e) {
                    Log.e("SplitCompat", "Cannot decode certificate.", e);
                }
                if (certificate != null) {
                    arrayList.add(certificate);
                }
            }
            list = arrayList;
        }
        // Missing package info, no signatures, or none decodable all fail here before any file is
        // read.
        if (list == null || list.isEmpty()) {
            Log.e("SplitCompat", "No app certificates found.");
            return false;
        }
        int length = files.length;
        while (true) {
            length--;
            if (length < 0) {
                return true;
            }
            File file = files[length];
            String failure = "Split verification failure.";
            try {
                String absolutePath = file.getAbsolutePath();
                X509Certificate[][] splitCertificates = null;
                try {
                    splitCertificates = ApkSignatureReader.getCertificates(absolutePath);
                } catch (Exception e2) {
                    Log.e("SplitCompat", "Downloaded split " + absolutePath + " is not signed.", e2);
                    Log.e("SplitCompat", failure);
                    return false;
                }
                // A split counts as unsigned when the reader returns null, no signer chains, or an
                // empty first chain.
                if (splitCertificates == null || splitCertificates.length == 0 || splitCertificates[0].length == 0) {
                    Log.e("SplitCompat", "Downloaded split " + absolutePath + " is not signed.");
                    Log.e("SplitCompat", failure);
                    return false;
                } else if (list.isEmpty()) {
                    Log.e("SplitCompat", "No certificates found for app.");
                    Log.e("SplitCompat", failure);
                    return false;
                } else {
                    // Every app certificate must head one of the split's signer chains.
                    for (X509Certificate appCertificate : list) {
                        boolean signed = false;
                        // Only the first certificate of each chain is compared, and an app
                        // certificate may match any chain.
                        for (X509Certificate[] chain : splitCertificates) {
                            if (chain[0].equals(appCertificate)) {
                                signed = true;
                            }
                        }
                        if (!signed) {
                            Log.i("SplitCompat", "There's an app certificate that doesn't sign the split.");
                            Log.e("SplitCompat", failure);
                            return false;
                        }
                    }
                    continue;
                }
            } catch (Exception e3) {
                Log.e("SplitCompat", "Split verification error.", e3);
                return false;
            }
        }
    }

    /**
     * The first successful lookup, made with flag 64 (GET_SIGNATURES), is cached in payload. A
     * NameNotFoundException returns null without caching, so the next call tries again. groups
     * must hold a Context.
     */
    public PackageInfo getPackageInfo() {
        if (((PackageInfo) this.payload) == null) {
            try {
                this.payload = ((Context) this.groups).getPackageManager().getPackageInfo(((Context) this.groups).getPackageName(), 64);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return (PackageInfo) this.payload;
    }

    public DataHolder() {
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
