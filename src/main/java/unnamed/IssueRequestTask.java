/*
 * Deferred Function0 tasks that talk to a JSON-RPC content API. One sends a prepared request to
 * the configured endpoint and returns the raw response; the other builds an Issue.get request for
 * a title and issue and hands it to the repository's client. The DefaultRepository constructor
 * always sets kind 2, which runs the Issue.get branch, while the general constructor takes the
 * kind from its caller, where 1 selects sending. Both branches pass forceReload on, and any
 * failure propagates unchanged from invoke.
 */
package unnamed;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2Session;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2SessionOptions;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.utils.DefaultRepository;
import se.synenia.media.reader.utils.RepositoryApiClient;
import timber.log.Timber;

/**
 * One class for two deferred tasks; kind picks which body invoke runs, and receiver and argument
 * are cast to match.
 */
public final class IssueRequestTask extends Lambda<Object> implements Function0<Object> {
    // selects which of the two bodies of invoke() runs
    public final int kind;
    public final Object receiver;
    public final Object argument;
    /**
     * Passed to the connection configurer in the send branch and to execute in the Issue.get
     * branch.
     */
    public final boolean forceReload;

    public IssueRequestTask(DefaultRepository service, IssueIdentifier identifier, boolean forceReload) {
        super(0);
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
        try {
            switch (this.kind) {
                // Requires receiver to be a RepositoryApiClient and argument a JSONRPC2Request; a
                // bad base URL or a failed send throws from here.
                case 1: {
                    RepositoryApiClient rpcService = (RepositoryApiClient) this.receiver;
                    ApiConfiguration config = rpcService.apiConfiguration;
                    String baseJsonRpcUrl = config.getBaseJsonRpcUrl();
                    URL url = new URL(baseJsonRpcUrl);
                    JSONRPC2Session session = new JSONRPC2Session(url);
                    JSONRPC2SessionOptions options = session.getOptions();
                    // Timeouts are in milliseconds: 5 seconds to connect and 35 seconds to read
                    // the reply.
                    options.setConnectTimeout(5000);
                    options.setReadTimeout(35000);
                    // The configurer adds the content API's headers; forceReload is passed on to
                    // it.
                    session.setConnectionConfigurator(new ApiConnectionConfigurer(new ApiConfigurationProvider(config), this.forceReload));
                    JSONRPC2Request request = (JSONRPC2Request) this.argument;
                    Map params = request.getNamedParams();
                    if (params != null) {
                        params.toString();
                    }
                    Timber.d("");
                    JSONRPC2Response response = session.send(request);
                    JSONRPC2Error error = response.getError();
                    // The response is returned whether it carries a result, an error, or neither,
                    // so callers must inspect it themselves.
                    if (error == null) {
                        Object result = response.getResult();
                        if (result != null) {
                            result.toString();
                            Timber.d("");
                            return response;
                        }
                    }
                    Objects.toString(error);
                    Timber.d("");
                    return response;
                }
                // Every kind other than 1 lands here, with receiver a DefaultRepository and
                // argument an IssueIdentifier.
                default: {
                    RepositoryApiClient rpcService = ((DefaultRepository) this.receiver).restApiFactory;
                    IssueIdentifier identifier = (IssueIdentifier) this.argument;
                    int titleId = identifier.getTitleId();
                    String issueId = identifier.getIssueId();
                    HashMap map = new HashMap<>();
                    map.put("title_id", titleId);
                    map.put("issue_uid", issueId);
                    // The title id doubles as the JSON-RPC request id. For example, title 42 and
                    // issue "abc" give params title_id 42 and issue_uid "abc", with id 42.
                    Integer id = titleId;
                    return rpcService.execute(new JSONRPC2Request("Issue.get", map, id), this.forceReload);
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions from URL parsing or sending leave invoke unwrapped, although
            // Function0.invoke declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
