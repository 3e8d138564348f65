/*
 * Fetches a remote update4j configuration, installs any pending update through a local archive,
 * then launches the application that configuration describes. When the configuration cannot be
 * read, it starts Controller directly instead. main only runs this check.
 */
package net.dalnonia.nocodeappcore.update4jmanagement;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Paths;

import net.dalnonia.nocodeappcore.controller.Controller;

import org.update4j.Archive;
import org.update4j.Configuration;
import org.update4j.UpdateOptions;

public class Update4JCore {

    public Update4JCore() {

    }

    public static void main(String[] args) throws ReflectiveOperationException {
        new Update4JCore().getCertificateUpdate();
    }

    public String getCertificateUpdate() throws ReflectiveOperationException {
        String message = null;
        InputStream in = null;
        try {
            System.out.println("downloading the config");
            in = new URL(System.getProperty("update.server", "https://updates.example/remote") + "/config.xml").openStream();
            Configuration config;
            try (InputStreamReader reader = new InputStreamReader(in)) {
                config = Configuration.read(reader);
            }
            if (config.requiresUpdate()) {
                // update stores the downloaded files in update.zip in the working directory, and
                // install unpacks that archive, so the two calls must stay in this order.
                config.update(UpdateOptions.ArchiveUpdateOptions.archive(Paths.get("update.zip")));
                Archive.read(Paths.get("update.zip")).install();
            }
            System.out.println("config donwloaded. launching.");
            config.launch();

        } catch (IOException ex) {
            // no remote config reachable: start the core app directly
            System.out.println("no config file found for updating the core app (TO DO)");
            // Controller.main receives an array of three null elements.
            String[] args = new String[3];
            Controller.main(args);
        }
        return message;
    }

}
