package com.allaza.provisioning;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the provisioning server that NttProvisioningHttpClient asks (the server named in
 * the quick settings' domain box). It runs on this machine only, bound to 127.0.0.1 on a free port.
 *
 * GET /cas_tel_list/ answers "ResultCode=0" and "ConfList=" with the extensions it offers, in that
 * order. POST /cas_tel_conf/ with the form body "id=mac&ip_tel_num=ext&term_type=1" answers the
 * account held for that terminal and extension, one key=value per line; an extension with no
 * account for that terminal gets "ResultCode=1".
 */
public class ProvisioningServer {

    /** the code for a terminal or extension the server holds no account for */
    public static final int RESULT_UNKNOWN_EXTENSION = 1;

    private final HttpServer server;
    /** terminal id (MAC without colons) + "/" + extension -> the account's keys, in answer order */
    private final Map<String, String[]> accounts = new HashMap<String, String[]>();
    private volatile List<String> offeredExtensions = new ArrayList<String>();

    public ProvisioningServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cas_tel_list/", this::answerExtensionList);
        server.createContext("/cas_tel_conf/", this::answerExtensionData);
        server.start();
    }

    /** The address to give the client as its server: "127.0.0.1:port". */
    public String getAddress() {
        return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Holds an account for the terminal with the given Wi-Fi MAC (with or without colons). */
    public synchronized void addAccount(String mac, String extension, String sipDomain, String userName, String password,
            String sipServerAddress, String sipServerPort, String registrarServerAddress, String registrarServerPort) {
        accounts.put(mac.replace(":", "") + "/" + extension, new String[] {
                "sip_domain", sipDomain, "username", userName, "password", password,
                "sipsv_addr", sipServerAddress, "sipsv_port", sipServerPort,
                "regsv_addr", registrarServerAddress, "regsv_port", registrarServerPort });
    }

    /** Sets the extensions the list answers with; the client takes the first. */
    public void offerExtensions(String... extensions) {
        offeredExtensions = List.of(extensions);
    }

    private void answerExtensionList(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "");
            return;
        }
        answer(exchange, 200, "ResultCode=0\nConfList=" + String.join(",", offeredExtensions) + "\n");
    }

    private void answerExtensionData(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "");
            return;
        }
        Map<String, String> fields = new HashMap<String, String>();
        try (InputStream body = exchange.getRequestBody()) {
            for (String field : new String(body.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int separator = field.indexOf('=');
                if (separator > 0) {
                    fields.put(field.substring(0, separator),
                            URLDecoder.decode(field.substring(separator + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String extension = fields.get("ip_tel_num");
        String[] account;
        synchronized (this) {
            account = accounts.get(fields.get("id") + "/" + extension);
        }
        if (account == null) {
            answer(exchange, 200, "ResultCode=" + RESULT_UNKNOWN_EXTENSION + "\n");
            return;
        }
        StringBuilder text = new StringBuilder("ResultCode=0\nip_tel_num=").append(extension).append('\n');
        for (int i = 0; i < account.length; i += 2) {
            text.append(account[i]).append('=').append(account[i + 1]).append('\n');
        }
        answer(exchange, 200, text.toString());
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
