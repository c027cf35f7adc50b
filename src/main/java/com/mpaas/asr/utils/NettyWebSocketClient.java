/*
 * Keeps one WebSocket client connection over Netty alive and passes its traffic to a
 * ClientListener. connect parses the URL, builds a pipeline with optional TLS, HTTP codec,
 * aggregator, idle detector and the inner handler, then opens the socket. The handler sends the
 * upgrade request when the channel becomes active, completes it on the first HTTP response, and
 * then dispatches frames to the listener. A fixed-delay heartbeat pings and watches lastPingTime.
 * Server close, channel loss, idle timeout and connect failure all lead into scheduleReconnect,
 * which uses reconnectLock to guard retries and later calls connect, which first calls disconnect.
 */
package com.mpaas.asr.utils;

import android.util.Log;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.URI;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NettyWebSocketClient {
    private static final String TAG = "NettyWebSocketClient";
    /**
     * Upper bound that scheduleReconnect checks against reconnectAttempts before scheduling
     * another attempt.
     */
    private static final int MAX_RECONNECT_ATTEMPTS = 10;
    /**
     * Delay before a scheduled reconnect runs; used in scheduleReconnect and again in the
     * connect-failure path.
     */
    private static final int RECONNECT_DELAY_SECONDS = 5;
    /**
     * Heartbeat period: the first ping task runs 10 s after the handshake, then 10 s after each
     * run finishes.
     */
    private static final long PING_INTERVAL_MS = 10000;
    /**
     * A gap this long since lastPingTime (three heartbeat periods) counts as a dead connection in
     * both the heartbeat task and the reader-idle check.
     */
    private static final long PING_TIMEOUT_MS = 30000;
    private EventLoopGroup group;
    /**
     * Set either by the connect future listener or by channelActive, whichever runs first; null
     * after disconnect.
     */
    private Channel channel;
    /**
     * Rebuilt for each new channel in handlerAdded; its handshake-complete state decides whether
     * channelRead0 treats a message as the upgrade response or as a frame.
     */
    private WebSocketClientHandshaker handshaker;
    /**
     * True only between a finished handshake and the next close, error or timeout; an active
     * socket alone does not set it.
     */
    private boolean isConnected = false;
    private ClientListener listener;
    private String wsUrl;
    /**
     * Guards reconnectAttempts and isReconnecting, which are touched from the caller's thread,
     * Netty callbacks and scheduled tasks.
     */
    private final Object reconnectLock = new Object();
    private int reconnectAttempts = 0;
    private boolean isReconnecting = false;
    /**
     * Time in ms of the last sign of life: set at handshake, on each sent ping and on received
     * Pong, Ping and text frames, then compared with PING_TIMEOUT_MS.
     */
    private long lastPingTime = 0;
    private ScheduledFuture<?> heartbeatFuture;
    private Bootstrap bootstrap;

    /**
     * Receives connection events and decoded payloads; calls come from the caller's thread inside
     * connect or from Netty event-loop threads.
     */
    public interface ClientListener {
        void onConnected();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnected(String reason);

        void onError(Throwable cause);
    }

    public void setListener(ClientListener listener) {
        this.listener = listener;
    }

    /**
     * 连接 WebSocket
     */
    public void connect(String url) {
        // Null or blank URLs are reported through onError and leave any existing connection
        // untouched.
        if (url == null || url.trim().isEmpty()) {
            Log.e(TAG, "连接失败：URL 为空");
            if (listener != null) {
                listener.onError(new IllegalArgumentException("WebSocket URL 不能为空"));
            }
            return;
        }
        this.wsUrl = url;

        // Tearing down the old channel and group first means each connect owns a fresh
        // NioEventLoopGroup; the retry counters are then reset under the lock.
        disconnect();
        synchronized (reconnectLock) {
            reconnectAttempts = 0;
            isReconnecting = false;
        }

        try {
            group = new NioEventLoopGroup();
            boolean isSsl;
            try {
                // The scheme is the text before the first colon, compared ignoring case; only
                // "wss" selects TLS.
                isSsl = "wss".equalsIgnoreCase(url.split(":")[0]);
            } catch (Exception e) {
                Log.e(TAG, "URL 格式错误：" + url, e);
                if (listener != null) {
                    listener.onError(new IllegalArgumentException("无效的 WebSocket URL: " + url));
                }
                return;
            }

            final SslContext sslCtx;
            if (isSsl) {
                // Client TLS context with the builder's defaults; its handler goes first in the
                // pipeline so all HTTP and frame bytes pass through it.
                sslCtx = SslContextBuilder.forClient()
                        .build();
            } else {
                sslCtx = null;
            }

            bootstrap = new Bootstrap();
            bootstrap.group(group)
                    .channel(NioSocketChannel.class)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            // Order matters: the aggregator turns the upgrade reply into the
                            // FullHttpResponse that channelRead0 expects (up to 65536 bytes), the
                            // idle handler only watches reads and feeds READER_IDLE events to
                            // userEventTriggered, and the client handler sits last so it sees
                            // decoded messages.
                            ChannelPipeline p = ch.pipeline();
                            if (sslCtx != null) {
                                p.addLast(sslCtx.newHandler(ch.alloc()));
                            }
                            p.addLast(new HttpClientCodec()); // HTTP 请求/响应编码
                            p.addLast(new HttpObjectAggregator(65536)); // 聚合 HTTP 消息
                            p.addLast(new IdleStateHandler(60, 0, 0, TimeUnit.SECONDS)); // 60 秒无读事件触发
                            p.addLast(new WebSocketClientHandler());
                        }
                    });

            String host;
            int port;
            String cleanUrl = url.replace("ws://", "").replace("wss://", "");
            String[] urlParts = cleanUrl.split("/");
            String hostPort = urlParts[0];
            String[] hostPortSplit = hostPort.split(":");
            host = hostPortSplit[0];
            port = isSsl ? 443 : 80;
            if (hostPortSplit.length > 1) {
                port = Integer.parseInt(hostPortSplit[1]);
            }

            final String finalHost = host;
            final int finalPort = port;
            final String finalUrl = url;

            // The connect is asynchronous and this method returns right after logging; success
            // only stores the channel, and the upgrade itself starts in channelActive.
            ChannelFuture connectFuture = bootstrap.connect(host, port);
            connectFuture.addListener(future -> {
                if (future.isSuccess()) {
                    channel = connectFuture.channel();
                    Log.d(TAG, "Netty WebSocket 连接成功：" + finalUrl + ", host: " + finalHost + ", port: " + finalPort);
                } else {
                    Log.e(TAG, "Netty WebSocket 连接失败：" + finalUrl + ", host: " + finalHost + ", port: " + finalPort, future.cause());
                    if (listener != null) {
                        listener.onError(future.cause());
                    }
                    // A failed connect waits RECONNECT_DELAY_SECONDS, clears the in-progress flag
                    // and calls scheduleReconnect, which waits the same delay again, so connect is
                    // retried about 10 s after the failure.
                    if (group != null && !group.isShuttingDown()) {
                        group.schedule(() -> {
                            Log.d(TAG, "连接失败后的重连调度...");
                            synchronized (reconnectLock) {
                                isReconnecting = false;
                            }
                            scheduleReconnect();
                        }, RECONNECT_DELAY_SECONDS, TimeUnit.SECONDS);
                    } else {
                        Log.w(TAG, "EventLoopGroup 已关闭，无法执行连接失败后的重连");
                        synchronized (reconnectLock) {
                            isReconnecting = false;
                        }
                    }
                }
            });

            Log.d(TAG, "Netty WebSocket 正在连接：" + finalUrl + ", host: " + finalHost + ", port: " + finalPort);
        } catch (Exception e) {
            Log.e(TAG, "Netty WebSocket 连接失败", e);
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * 发送文本消息
     */
    public void sendText(String message) {
        // Checks only that the socket is active; otherwise the message is logged and dropped, not
        // queued.
        if (channel != null && channel.isActive()) {
            channel.writeAndFlush(new TextWebSocketFrame(message));
            Log.d(TAG, "发送文本消息：" + message);
        } else {
            Log.w(TAG, "WebSocket 未连接，无法发送消息");
        }
    }

    /**
     * 发送二进制消息
     */
    public void sendBinary(byte[] data) {
        if (channel != null && channel.isActive()) {
            // wrappedBuffer wraps the array without copying, so changes to data before the write
            // completes would be sent.
            ByteBuf buf = Unpooled.wrappedBuffer(data);
            channel.writeAndFlush(new BinaryWebSocketFrame(buf));
            Log.d(TAG, "发送二进制消息，大小：" + data.length);
        } else {
            Log.w(TAG, "WebSocket 未连接，无法发送消息");
        }
    }

    /**
     * 发送 Ping
     */
    public void sendPing() {
        if (channel != null && channel.isActive()) {
            channel.writeAndFlush(new PingWebSocketFrame());
            // Stamping the send time restarts the timeout window measured by the heartbeat task
            // and the reader-idle check.
            lastPingTime = System.currentTimeMillis();
            Log.d(TAG, "发送 Ping");
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // The heartbeat is cancelled before the channel and group go away; cancel(false) lets a
        // run already in progress finish.
        if (heartbeatFuture != null && !heartbeatFuture.isDone()) {
            heartbeatFuture.cancel(false);
            heartbeatFuture = null;
        }
        if (channel != null) {
            try {
                // sync blocks the calling thread until the close completes; an interrupt ends the
                // wait but keeps the thread's interrupt flag set.
                channel.close().sync();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            channel = null;
        }
        if (group != null) {
            // Shutdown proceeds in the background; the field is cleared at once, so
            // scheduleReconnect and startHeartbeat see no group.
            group.shutdownGracefully();
            group = null;
        }
        isConnected = false;
        Log.d(TAG, "Netty WebSocket 已断开");
    }

    /**
     * 检查连接状态
     */
    public boolean isConnected() {
        // Requires the handshake flag and a live channel, so a socket that is open but not yet
        // upgraded reports false.
        return isConnected && channel != null && channel.isActive();
    }

    /**
     * WebSocket handler
     */
    private class WebSocketClientHandler extends SimpleChannelInboundHandler<Object> {
        /**
         * Runs when the handler joins a new channel's pipeline and creates a fresh version 13
         * handshaker from wsUrl, with no subprotocol, extensions allowed and no extra headers.
         */
        @Override
        public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
            URI uri = URI.create(wsUrl);
            handshaker = WebSocketClientHandshakerFactory.newHandshaker(
                    uri, WebSocketVersion.V13, null, true, new DefaultHttpHeaders());
        }

        /**
         * Sends the HTTP upgrade request once the socket is up, and fills channel if the connect
         * listener has not run yet.
         */
        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            Log.d(TAG, "Channel 已激活");
            if (channel == null) {
                channel = ctx.channel();
            }
            if (handshaker != null && !handshaker.isHandshakeComplete()) {
                Log.d(TAG, "开始发送 WebSocket 握手请求");
                handshaker.handshake(channel);
            }
        }

        /**
         * Until the handshake completes, only an aggregated FullHttpResponse is accepted and
         * passed to finishHandshake. Success marks the client connected, zeroes the attempt count,
         * stamps lastPingTime, notifies the listener and starts the heartbeat. Failure reports the
         * error and closes the channel, which leads to channelInactive. Netty's finishHandshake
         * switches the pipeline to WebSocket decoding, so later messages arrive as frames.
         */
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
            Channel ch = ctx.channel();
            if (handshaker != null && !handshaker.isHandshakeComplete()) {
                Log.d(TAG, "开始处理握手响应，msg 类型：" + msg.getClass().getName());
                if (msg instanceof FullHttpResponse) {
                    try {
                        FullHttpResponse response = (FullHttpResponse) msg;
                        Log.d(TAG, "HTTP 响应状态：" + response.status());
                        handshaker.finishHandshake(ch, response);
                        Log.d(TAG, "Netty WebSocket 握手完成，isConnected: " + isConnected);
                        isConnected = true;
                        reconnectAttempts = 0;
                        lastPingTime = System.currentTimeMillis();
                        if (listener != null) {
                            listener.onConnected();
                        }
                        startHeartbeat();
                    } catch (Exception e) {
                        Log.e(TAG, "WebSocket 握手失败", e);
                        if (listener != null) {
                            listener.onError(e);
                        }
                        ctx.close();
                    }
                } else {
                    Log.e(TAG, "握手阶段收到非 FullHttpResponse 消息：" + msg.getClass().getName());
                }
                return;
            }

            // 处理 FullHttpResponse 消息
            if (msg instanceof FullHttpResponse) {
                Log.w(TAG, "意外收到 HttpResponse: " + ((FullHttpResponse) msg).status());
                return;
            }

            // 处理 WebSocketFrame 消息
            WebSocketFrame frame = (WebSocketFrame) msg;
            // The close frame is echoed back through the handshaker; retain keeps its buffer alive
            // past this method, because SimpleChannelInboundHandler releases msg on return. The
            // disconnect is then reported and a reconnect requested.
            if (frame instanceof CloseWebSocketFrame) {
                handshaker.close(channel, (CloseWebSocketFrame) frame.retain());
                Log.d(TAG, "服务端关闭连接");
                isConnected = false;
                if (listener != null) {
                    listener.onDisconnected("服务端关闭连接");
                }
                scheduleReconnect();
            } else if (frame instanceof PongWebSocketFrame) {
                lastPingTime = System.currentTimeMillis();
                Log.d(TAG, "收到 Pong 响应");
            } else if (frame instanceof PingWebSocketFrame) {
                lastPingTime = System.currentTimeMillis();
                Log.d(TAG, "收到 Ping，发送 Pong");
                // The ping payload is retained and echoed in the Pong, as the WebSocket protocol
                // requires.
                ctx.writeAndFlush(new PongWebSocketFrame(frame.content().retain()));
            } else if (frame instanceof BinaryWebSocketFrame) {
                // The payload is copied into a new array because the frame buffer is released
                // after this method returns; binary frames do not refresh lastPingTime.
                ByteBuf buf = frame.content();
                byte[] data = new byte[buf.readableBytes()];
                buf.readBytes(data);
                if (listener != null) {
                    listener.onMessage(data);
                }
            } else if (frame instanceof TextWebSocketFrame) {
                String text = ((TextWebSocketFrame) frame).text();
                lastPingTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onMessage(text);
                }
            }
        }

        /**
         * Every channel loss ends here, including closes caused by errors or failed handshakes:
         * the flag is cleared, the heartbeat cancelled, the listener told and a reconnect
         * requested.
         */
        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            Log.w(TAG, "Channel 已断开");
            isConnected = false;
            if (heartbeatFuture != null && !heartbeatFuture.isDone()) {
                heartbeatFuture.cancel(false);
                heartbeatFuture = null;
            }
            if (listener != null) {
                listener.onDisconnected("连接断开");
            }
            scheduleReconnect();
        }

        /**
         * Both branches close the channel, after which channelInactive runs.
         */
        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            Log.e(TAG, "Netty 异常：", cause);
            isConnected = false;

            if (listener != null) {
                listener.onError(cause);
            }
            if (handshaker != null && !handshaker.isHandshakeComplete()) {
                Log.e(TAG, "WebSocket 握手失败，不进行重连");
                ctx.close();
            } else {
                Log.d(TAG, "准备关闭连接，由 channelInactive 统一处理重连");
                ctx.close();
            }
        }

        /**
         * Handles events from the idle handler set for 60 s without reads. If nothing refreshed
         * lastPingTime within PING_TIMEOUT_MS, the client is marked disconnected and a reconnect
         * requested. The event is then passed on down the pipeline.
         */
        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            if (evt instanceof IdleStateEvent) {
                IdleStateEvent event = (IdleStateEvent) evt;
                if (event.state() == IdleState.WRITER_IDLE) {
                    sendPing();
                } else if (event.state() == IdleState.READER_IDLE) {
                    if (System.currentTimeMillis() - lastPingTime > PING_TIMEOUT_MS) {
                        Log.w(TAG, "心跳超时，准备重连");
                        isConnected = false;
                        scheduleReconnect();
                    }
                }
            }
            super.userEventTriggered(ctx, evt);
        }
    }

    /**
     * Replaces any running heartbeat with a fixed-delay task on the event-loop group. Each run
     * either pings or, after 30 s without activity, cancels itself and requests a reconnect.
     * Nothing is scheduled when group is null.
     */
    private void startHeartbeat() {
        if (group != null) {
            if (heartbeatFuture != null && !heartbeatFuture.isDone()) {
                heartbeatFuture.cancel(false);
            }
            heartbeatFuture = group.scheduleWithFixedDelay(() -> {
                // Runs do nothing while not connected, so ticks after a close or timeout are
                // no-ops until the task is cancelled.
                if (isConnected) {
                    if (System.currentTimeMillis() - lastPingTime > PING_TIMEOUT_MS) {
                        Log.w(TAG, "心跳超时，连接可能已断开");
                        isConnected = false;
                        if (heartbeatFuture != null) {
                            heartbeatFuture.cancel(false);
                        }
                        scheduleReconnect();
                    } else {
                        sendPing();
                    }
                }
            }, PING_INTERVAL_MS, PING_INTERVAL_MS, TimeUnit.MILLISECONDS);
            Log.d(TAG, "心跳定时器已启动，间隔：" + PING_INTERVAL_MS + "ms");
        }
    }

    /**
     * 重连机制
     */
    private void scheduleReconnect() {
        // Checks and updates happen under reconnectLock, so overlapping triggers such as a close
        // frame followed by channelInactive yield one pending attempt: the first sets
        // isReconnecting and later calls return early.
        synchronized (reconnectLock) {
            if (isReconnecting) {
                Log.d(TAG, "重连正在进行中，跳过本次重连请求");
                return;
            }

            // The count runs from the last reset; connect sets it to 0, and so does a finished
            // handshake.
            if (reconnectAttempts >= MAX_RECONNECT_ATTEMPTS) {
                Log.d(TAG, "达到最大重连次数 (" + MAX_RECONNECT_ATTEMPTS + ")，不再重试");
                isReconnecting = false;
                return;
            }

            reconnectAttempts++;
            isReconnecting = true;
            Log.d(TAG, "调度重连，第 " + reconnectAttempts + " 次尝试，延迟 " + RECONNECT_DELAY_SECONDS + " 秒");
            if (group != null) {
                // The task clears isReconnecting before calling connect, so a failure of that
                // connect can schedule the next attempt.
                group.schedule(() -> {
                    Log.d(TAG, "开始重连...");
                    synchronized (reconnectLock) {
                        isReconnecting = false;
                    }
                    connect(wsUrl);
                }, RECONNECT_DELAY_SECONDS, TimeUnit.SECONDS);
            } else {
                Log.w(TAG, "EventLoopGroup 已关闭，无法执行重连");
                isReconnecting = false;
            }
        }
    }
}
