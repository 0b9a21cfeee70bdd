// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), a hub client that
// never connects to anything: no SignalR server is reachable here. A proxy of one hub: calls fail, subscribed events never come.
package microsoft.aspnet.signalr.client.hubs;

import microsoft.aspnet.signalr.client.SignalRFuture;

public class HubProxy {

    private final String hubName;

    HubProxy(String hubName) {
        this.hubName = hubName;
    }

    public SignalRFuture<Void> invoke(String method, Object... args) {
        return new SignalRFuture<>(hubName + "." + method);
    }

    public <E> SignalRFuture<E> invoke(Class<E> resultClass, String method, Object... args) {
        return new SignalRFuture<>(hubName + "." + method);
    }

    public <E1, E2> void on(String eventName, SubscriptionHandler2<E1, E2> handler,
                            Class<E1> parameter1, Class<E2> parameter2) {
    }

    public <E1, E2, E3, E4> void on(String eventName, SubscriptionHandler4<E1, E2, E3, E4> handler,
                                    Class<E1> parameter1, Class<E2> parameter2,
                                    Class<E3> parameter3, Class<E4> parameter4) {
    }
}
