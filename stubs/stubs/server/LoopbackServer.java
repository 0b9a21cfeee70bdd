// Loopback stand-in for the product's own servers (not the product's code): the host's
// configuration, account, contacts, reminder, favourite, upload, upgrade and news services, the
// SDK's cloud, OData search, document, journal, comment, note, my-library, institution-account,
// device, app-report and user-file services and the SDK mobile site's search page, answered on
// 127.0.0.1 from the small data set in stubs/server-data and from what the requests send. Payment
// answers unpaid.
package stubs.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoopbackServer {

    interface Route {
        void handle(Req req) throws IOException;
    }

    private final DataSet data;
    private final Map<String, Route> exact = new HashMap<String, Route>();
    private final Map<String, Route> prefixes = new HashMap<String, Route>();
    private HttpServer http;
    private ExecutorService pool;

    /** dataDir is the data set folder (stubs/server-data). */
    public LoopbackServer(File dataDir) throws IOException {
        data = new DataSet(dataDir);
        new HostRoutes(this, data);
        new SdkRoutes(this, data);
        new WebPages(this, data);
        new CommentRoutes(this, data);
        new LibraryRoutes(this, data);
        new OrgRoutes(this, data);
        new UserFileRoutes(this, data);
        new LawRoutes(this, data);
        new OssRoutes(this, data);
        new PayRoutes(this, data);
        new StatisticsRoutes(this, data);
        new SignInRoutes(this, data);
    }

    /** Listens on 127.0.0.1 at a port the system picks. */
    public LoopbackServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                dispatch(ex);
            }
        });
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", without a trailing slash. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    void exact(String path, Route route) {
        exact.put(path, route);
    }

    /** The route answers every path that starts with prefix; Req.rest holds what follows. */
    void prefix(String prefix, Route route) {
        prefixes.put(prefix, route);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Req req = null;
        try {
            req = new Req(ex);
            String path = ex.getRequestURI().getPath();
            Route route = exact.get(path);
            if (route == null) {
                String best = null;
                for (String p : prefixes.keySet()) {
                    if (path.startsWith(p) && (best == null || p.length() > best.length())) {
                        best = p;
                    }
                }
                if (best != null) {
                    route = prefixes.get(best);
                    req.rest = path.substring(best.length());
                }
            }
            if (route == null) {
                JSONObject answer = new JSONObject();
                answer.put("errcode", "404");
                answer.put("errmsg", "no such service: " + path);
                req.send(404, "application/json;charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (data) {
                route.handle(req);
            }
        } catch (Exception e) {
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            try {
                ex.sendResponseHeaders(500, msg.length);
                ex.getResponseBody().write(msg);
            } catch (IOException ignored) {
                // the answer was already under way
            }
            ex.close();
        }
    }
}
