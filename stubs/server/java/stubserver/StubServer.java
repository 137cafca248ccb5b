package stubserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the maker's REST servers (the https hosts of SBClient and the Retrofit interfaces,
 * and the plain-http web host). Everything listens on 127.0.0.1 at free ports: an HTTPS server
 * with the build's own certificate (target/stubserver, made by stubs/server/make-cert.sh), an HTTP
 * server, and in front of them a small HTTP proxy. The app reaches it by the JVM's proxy settings
 * (https.proxyHost/Port, http.proxyHost/Port), so its host names stay as written: a CONNECT for any
 * host is tunnelled to the HTTPS server, any other request goes to the HTTP server.
 */
public class StubServer {

    /** Each part of the app adds its endpoints here. */
    private static final Registrar[] PARTS = {
            AccountRoutes::register,
            CourseRoutes::register,
            StartRoutes::register,
            WordbookRoutes::register,
            CheckinRoutes::register,
            CommunityCheckinRoutes::register,
            CheckinShareRoutes::register,
            WordSearchRoutes::register,
            WebRoutes::register,
            PayRoutes::register,
            LogRoutes::register,
            CommunityRoutes::register,
            FeedbackRoutes::register,
            MessageRoutes::register,
            VocabookRoutes::register,
            LiveRoutes::register,
            VideoRoutes::register,
            StudyRoomRoutes::register,
            PhraseRoutes::register,
            GroupRoutes::register,
            MarketRoutes::register,
            AskRoutes::register,
            LearningRoutes::register,
            LearningExtrasRoutes::register,
            LexiconRoutes::register,
            WordsSettingRoutes::register,
            SentenceRoutes::register,
            ExamRoutes::register,
            ShareRoutes::register,
            ProfileRoutes::register,
            MiscRoutes::register,
            SpecializedRoutes::register,
            ElevatorRoutes::register,
            ExamAssistantRoutes::register,
            ExamPlanRoutes::register,
            PlanRoutes::register,
            ForumRoutes::register,
            FootprintRoutes::register,
            InsuranceRoutes::register,
            LegacyRoutes::register,
            BroadcastRoutes::register,
            ImageRoutes::register,
    };

    interface Registrar {
        void register(Router router);
    }

    private static StubServer running;

    public final State state;
    public final int proxyPort;

    private StubServer(File dataDir, File keyStore, int port) throws Exception {
        state = new State(dataDir);
        Router router = new Router(state);
        for (Registrar part : PARTS) {
            part.register(router);
        }
        InetAddress local = InetAddress.getByName("127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 0), 0);
        SSLContext ssl = sslContext(keyStore);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        int livePort = LiveRoutes.startSocket(state, ssl);
        HttpServer http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", router::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(daemon()));
            server.start();
        }
        ServerSocket proxy = new ServerSocket(port, 50, local);
        proxyPort = proxy.getLocalPort();
        daemon().newThread(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    daemon().newThread(() -> tunnel(client, https.getAddress().getPort(),
                            http.getAddress().getPort(), livePort)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
    }

    /**
     * Starts the stand-in once per JVM and points this JVM's proxy settings at it. Data files:
     * -Dstubserver.data (default stubs/server/data), key store: -Dstubserver.keystore (default
     * target/stubserver/server.p12).
     */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            running = new StubServer(
                    new File(System.getProperty("stubserver.data", "stubs/server/data")),
                    new File(System.getProperty("stubserver.keystore", "target/stubserver/server.p12")),
                    Integer.getInteger("stubserver.port", 0));
            for (String scheme : new String[]{"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", String.valueOf(running.proxyPort));
            }
        }
        return running;
    }

    /** The start command's own server: java stubserver.StubServer [port]; Ctrl-C stops it. */
    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            System.setProperty("stubserver.port", args[0]);
        }
        System.out.println("stand-in server: proxy at 127.0.0.1:" + start().proxyPort);
        Thread.currentThread().join();
    }

    private static SSLContext sslContext(File keyStore) throws Exception {
        char[] password = "stubserver".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * Reads the proxy request's head; CONNECT goes to the HTTPS server (to the live rooms' socket
     * server for its host), the rest to HTTP.
     */
    private static void tunnel(Socket client, int httpsPort, int httpPort, int livePort) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.write(b);
            }
            boolean connect = head.toString("ISO-8859-1").startsWith("CONNECT ");
            boolean live = head.toString("ISO-8859-1").startsWith("CONNECT " + LiveRoutes.SOCKET_HOST + ":");
            try (Socket server = new Socket("127.0.0.1", live ? livePort : connect ? httpsPort : httpPort)) {
                if (connect) {
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                            .getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    server.getOutputStream().write(head.toByteArray());
                }
                Thread up = daemon().newThread(() -> pipe(in, server));
                up.start();
                pipe(server.getInputStream(), c);
                up.join();
            }
        } catch (Exception e) {
            // the client or the server went away
        }
    }

    private static void pipe(InputStream in, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        };
    }
}
