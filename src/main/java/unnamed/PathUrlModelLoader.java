/*
 * Adapts string paths and URLs into models the wrapped loader understands: kind 0 turns a String
 * into a Uri, any other kind wraps a URL in a UrlModel with default headers, and both then
 * delegate to the wrapped loader.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.net.URL;

public final class PathUrlModelLoader implements GenericModelLoader {
    public final int kind;
    public final GenericModelLoader modelLoader;

    public PathUrlModelLoader(GenericModelLoader loader, int i) {
        this.kind = i;
        this.modelLoader = loader;
    }

    @Override
    public final LoadDataHolder buildLoadData(Object obj, int i, int i2, LoadOptions options) {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                boolean isEmpty = TextUtils.isEmpty(str);
                LoadDataHolder loadData = null;
                Uri uri = isEmpty ? null : str.charAt(0) == '/' ? Uri.fromFile(new File(str)) : Uri.parse(str);
                if (uri != null && uri.getScheme() == null) {
                    uri = Uri.fromFile(new File(str));
                }
                if (uri != null) {
                    GenericModelLoader loader = this.modelLoader;
                    // A Uri the wrapped loader does not handle yields null load data, even though
                    // handles() accepted the string.
                    if (loader.handles(uri)) {
                        loadData = loader.buildLoadData(uri, i, i2, options);
                    }
                }
                return loadData;
            default:
                URL url = (URL) obj;
                return this.modelLoader.buildLoadData(new UrlModel(url, HeaderSet.DEFAULT), i, i2, options);
        }
    }

    @Override
    public final boolean handles(Object obj) {
        switch (this.kind) {
            case 0:
                return true;
            default:
                return true;
        }
    }
}
