package dev.telrono.scharacter;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;

import standin.CharacterApiServer;

/**
 * The Character API stand-in on the sample data, started once for all tests, with the mod pointed
 * at it before CharacterApi reads its address.
 */
public final class ApiStub {
    private static HttpServer server;
    private static int port;

    private ApiStub() {
    }

    /** Starts the stand-in, on the same port when it is started again after stop. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = CharacterApiServer.start(port, Path.of("stubs/characters.json"));
            port = server.getAddress().getPort();
            System.setProperty("scharacter.api.url", "http://127.0.0.1:" + port + "/webapi/characters");
        }
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }
}
