// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), a hub client that
// never connects to anything: no SignalR server is reachable here. A hub connection: start() fails at once.
package microsoft.aspnet.signalr.client.hubs;

import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.MessageReceivedHandler;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.transport.ClientTransport;

public class HubConnection {

    private final String url;
    private final Logger logger;

    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        this.url = url;
        this.logger = logger;
    }

    public HubProxy createHubProxy(String hubName) {
        return new HubProxy(hubName);
    }

    public Logger getLogger() {
        return logger;
    }

    public SignalRFuture<Void> start(ClientTransport transport) {
        return new SignalRFuture<>("connect " + url);
    }

    /**
     * The handler is kept nowhere and never called, whereas the SignalR client calls it for each
     * message the connection receives.
     */
    public void received(MessageReceivedHandler handler) {
    }

    public void stop() {
    }
}
