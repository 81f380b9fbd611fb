/*
 * Holds a connection's scheduler, socket, host name, byte source and sink, listener and ping
 * settings; the constructor always marks it as a client with the default listener and ping
 * settings.
 */
package unnamed;

import java.net.Socket;

public final class SocketConnection {
    public final boolean client;
    public final TaskScheduler taskRunner;
    public Socket socket;
    public String hostname;
    public ByteSource source;
    public ByteSink sink;
    public ConnectionListener listener;

    public final PingSettings pingInterval;
    public int pingCount;

    public SocketConnection(TaskScheduler taskRunner) {
        cl5.j((Object) taskRunner, "taskRunner");
        this.client = true;
        this.taskRunner = taskRunner;
        this.listener = ConnectionListener.DEFAULT;
        this.pingInterval = DefaultPingSettings.INSTANCE;
    }
}
