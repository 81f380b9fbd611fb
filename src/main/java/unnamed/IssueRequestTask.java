package unnamed;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import se.synenia.domain.model.IssueIdentifier;

/**
 * One class for three deferred tasks; kind picks which body invoke runs, and receiver and argument
 * are cast to match.
 */
public final class IssueRequestTask extends LambdaBase implements NoArgFunction {
    // selects which of the three bodies of invoke() runs
    public final int kind;
    public final Object receiver;
    public final Object argument;
    public final boolean forceReload;

    public IssueRequestTask(ApiService service, IssueIdentifier identifier, boolean forceReload) {
        super(0);
        // This constructor always builds the issue fetch, the default branch.
        this.kind = 2;
        this.receiver = service;
        this.argument = identifier;
        this.forceReload = forceReload;
    }

    public IssueRequestTask(Object receiver, boolean forceReload, Object argument, int kind) {
        super(0);
        this.kind = kind;
        this.receiver = receiver;
        this.forceReload = forceReload;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        // Checked exceptions, such as a malformed URL, are rethrown unchecked because invoke
        // cannot declare them.
        try {
            List list = null;
            switch (this.kind) {
                case 0: {
                    ContentLookup lookup = (ContentLookup) this.receiver;
                    LookupResult result = lookup.find((LookupKey) lookup.scope.key);
                    // With no lookup result an empty list is returned, never null.
                    if (result != null) {
                        ContentQuery query = (ContentQuery) this.argument;
                        LookupScope scope = lookup.scope;
                        // forceReload selects selectAll instead of select.
                        list = CollectionUtils.toList(this.forceReload
                                ? ((ContentDatabase) scope.database).dao.selectAll(result, query)
                                : ((ContentDatabase) scope.database).dao.select(result, query));
                    }
                    return list == null ? EmptyItems.INSTANCE : list;
                }
                case 1: {
                    RpcService rpcService = (RpcService) this.receiver;
                    RpcServiceCompanion companion = RpcService.Companion;
                    RpcConfig config = rpcService.config;
                    String baseJsonRpcUrl = config.settings.getBaseJsonRpcUrl();
                    URL url = new URL(baseJsonRpcUrl);
                    RpcSession session = new RpcSession();
                    // Only HTTP and HTTPS base URLs are accepted; anything else throws.
                    if (!url.getProtocol().equalsIgnoreCase("http") && !url.getProtocol().equalsIgnoreCase("https")) {
                        throw new IllegalArgumentException("The URL protocol must be HTTP or HTTPS");
                    }
                    session.url = url;
                    session.interceptorChain = null;
                    SessionOptions options = new SessionOptions();
                    options.lenient = false;
                    // Connect timeout 5 seconds and read timeout 35 seconds, in milliseconds.
                    options.connectTimeout = 5000;
                    options.readTimeout = 35000;
                    options.enabled = true;
                    session.options = options;
                    // Config interceptor runs before the default one; forceReload is passed on to
                    // it.
                    RequestInterceptor[] interceptors = {new ConfigInterceptor(config, this.forceReload), new DefaultInterceptor()};
                    InterceptorChain chain = new InterceptorChain();
                    chain.interceptors = interceptors;
                    session.interceptorChain = chain;
                    RpcRequest request = (RpcRequest) this.argument;
                    Map params = request.params;
                    if (params != null) {
                        params.toString();
                    }
                    Object[] args = new Object[0];
                    DebugLog.debug(args);
                    RpcResponse response = session.send(request);
                    RpcError error = response.error;
                    // The response is returned whether or not it carries an error; callers must
                    // check response.error.
                    if (error == null) {
                        Object result = response.result;
                        if (result != null) {
                            result.toString();
                            DebugLog.debug();
                            return response;
                        }
                    }
                    Objects.toString(error);
                    DebugLog.debug();
                    return response;
                }
                default: {
                    RpcService rpcService = ((ApiService) this.receiver).rpcService;
                    IssueIdentifier identifier = (IssueIdentifier) this.argument;
                    int titleId = identifier.getTitleId();
                    String issueId = identifier.getIssueId();
                    // The issue request sends title_id and issue_uid, and uses the title id as the
                    // request id.
                    HashMap map = new HashMap<>();
                    map.put("title_id", titleId);
                    map.put("issue_uid", issueId);
                    Integer id = titleId;
                    return rpcService.execute(new RpcRequest(map, "Issue.get", id), this.forceReload);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
