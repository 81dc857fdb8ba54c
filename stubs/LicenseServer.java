// Stand-in for the licence API that LicenseApiClient talks to, which can't be had here. It records
// the devices that register (POST /register) and answers every status check (POST /status) with a
// refusal: status "inativo". It listens on localhost.
// Run: java stubs/LicenseServer.java [port]   (port 8091 unless given, as LicenseApiClient.baseUrl)
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LicenseServer {
    /** The bodies of the registrations received, in order. */
    public final List<String> registrations = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LicenseServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        LicenseServer stub = new LicenseServer(port);
        System.out.println("Licence stub on http://localhost:" + stub.port() + " (refuses every device)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String answer;
        int code = 200;
        if (path.equals("/register") && exchange.getRequestMethod().equals("POST")) {
            registrations.add(body);
            System.out.println("registered: " + body);
            answer = "{\"ok\":true}";
        } else if (path.equals("/status") && exchange.getRequestMethod().equals("POST")) {
            answer = "{\"status\":\"inativo\",\"dias_restantes\":null,\"lista_url\":null,\"lista_nome\":null}";
        } else {
            code = 404;
            answer = "{}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
