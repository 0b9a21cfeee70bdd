// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), a hub client that
// never connects to anything: no SignalR server is reachable here. Keeps the platform component loaded.
package microsoft.aspnet.signalr.client;

public class Platform {

    private static PlatformComponent component;

    public static void loadPlatformComponent(PlatformComponent platformComponent) {
        component = platformComponent;
    }
}
