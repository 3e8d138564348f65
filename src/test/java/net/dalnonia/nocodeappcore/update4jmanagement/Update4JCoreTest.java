/*
 * Tests the core updater and the Controller against a local HTTP server that serves files from the
 * stubs directory. System properties point the update server and the language-model config at that
 * server, and point the user home at a fresh temporary directory. Each test feeds plugin names
 * through a replaced System.in and checks which files then exist under the home's nocode-app
 * folder.
 */
package net.dalnonia.nocodeappcore.update4jmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpServer;

import net.dalnonia.nocodeappcore.controller.Controller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class Update4JCoreTest {

    private HttpServer server;
    private Path home;

    @Before
    public void setUp() throws Exception {
        // serves stubs/, the update server's stand-in
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The request path maps straight onto stubs, so /remote/x is read from stubs/remote/x
        // relative to the working directory. Anything that is not a regular file gets a 404 with
        // no body.
        server.createContext("/", exchange -> {
            Path file = Paths.get("stubs" + exchange.getRequestURI().getPath());
            if (Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(200, Files.size(file));
                Files.copy(file, exchange.getResponseBody());
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        String remote = "http://127.0.0.1:" + server.getAddress().getPort() + "/remote";
        System.setProperty("update.server", remote);
        System.setProperty("language.model.config", remote + "/language-model/config.xml");
        home = Files.createTempDirectory("home");
        // Install targets resolve under this temp directory, which is why the assertions look for
        // files below home/nocode-app.
        System.setProperty("user.home", home.toString());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void updatesCoreAndLaunchesItWithoutLanguageModelForOtherPlugins() throws Exception {
        System.setIn(new ByteArrayInputStream("plugin-example\n".getBytes()));
        new Update4JCore().getCertificateUpdate();
        assertTrue(Files.isRegularFile(home.resolve("nocode-app/core.txt")));
        assertTrue(Files.isRegularFile(home.resolve("nocode-app/plugins/plugin-example/plugin-example.txt")));
        assertFalse(Files.exists(home.resolve("nocode-app/language-model")));
    }

    @Test
    public void startsCoreAppDirectlyWhenNoServerAnswers() throws Exception {
        // Opening and then closing a socket yields a port that nothing listens on, so update
        // requests to it find no server.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("update.server", "http://127.0.0.1:" + socket.getLocalPort() + "/remote");
        }
        ByteArrayInputStream typed = new ByteArrayInputStream("plugin-example\n".getBytes());
        System.setIn(typed);
        new Update4JCore().getCertificateUpdate();
        // No bytes left means the typed plugin name was read, so the core app still started even
        // though no server answered.
        assertEquals(0, typed.available());
        assertFalse(Files.exists(home.resolve("nocode-app/core.txt")));
    }

    @Test
    public void coreAppGoesOnAfterUnknownPluginAndInstallsUmigonWithLanguageModel() {
        // The unknown name comes first, so the test shows that the loop continues after that name
        // fails.
        System.setIn(new ByteArrayInputStream("no-such-plugin\nplugin-umigon\n".getBytes()));
        Controller.main(new String[0]);
        assertTrue(Files.isRegularFile(home.resolve("nocode-app/plugins/plugin-umigon/plugin-umigon.txt")));
        assertTrue(Files.isRegularFile(home.resolve("nocode-app/language-model/language-model.txt")));
    }

}
