/*
 * Downloads and installs updates for one plugin from the update4j configuration published under
 * that plugin's folder name on the update server. Downloads are staged in update.zip inside a
 * nocode-app folder in the user's home directory, and that folder is created first. Plugins whose
 * folder name contains "umigon" then go through a second configuration for a language model, which
 * reuses the same staging archive. Read and download failures are printed and rethrown to the
 * caller.
 */
package net.dalnonia.nocodeappcore.update4jmanagement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.dalnonia.nocodeapp.model.AvailablePlugin;

import org.update4j.Archive;
import org.update4j.Configuration;
import org.update4j.UpdateOptions;

public class Update4JPlugins {

    public String getPluginUpdate(AvailablePlugin plugin) throws ReflectiveOperationException, Exception {
        String message = null;
        String pathToStringUpdateZip = System.getProperty("user.home") + File.separator + "nocode-app" + File.separator + "update.zip";
        System.out.println("update.zip will be saved to: " + pathToStringUpdateZip);
        // update writes the archive to this path, so its parent folder must exist first;
        // createDirectories also succeeds when the folder is already there.
        Files.createDirectories(Paths.get(pathToStringUpdateZip).getParent());
        // Both manifest values are null when the package does not declare them, which is why each
        // one gets a default.
        String implementationVersion = this.getClass().getPackage().getImplementationVersion();
        if (implementationVersion == null) {
            implementationVersion = "1.0";
        }
        String applicationTitle = this.getClass().getPackage().getImplementationTitle();
        if (applicationTitle == null) {
            applicationTitle = "plugin-umigon";
        }

        Configuration config;
        InputStream in;
        try {
            String configUrl = System.getProperty("update.server", "https://updates.example/remote") + "/" + plugin.getFields().getFolderName() + "/config.xml";
            System.out.println("config file is: " + configUrl);
            in = new URL(configUrl).openStream();
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            if (inputStreamReader != null) {
                System.out.println("reading config from updates.example");
                // This try-with-resources form on an existing variable closes the reader, and with
                // it the network stream, once the configuration has been parsed.
                try (inputStreamReader) {
                    config = Configuration.read(inputStreamReader);
                }
                if (config.requiresUpdate()) {
                    System.out.println("updating plugin...");
                    System.out.println("files will be saved to: " + config.getBasePath().toString());
                    // The files are packed into the staging archive and only installed on the next
                    // line, so a failed download leaves the installed plugin untouched.
                    config.update(UpdateOptions.ArchiveUpdateOptions.archive(Paths.get(pathToStringUpdateZip)));
                    Archive.read(Paths.get(pathToStringUpdateZip)).install();
                }
            } else {
                System.out.println("input stream from config file on updates.example was null.");

            }
            // umigon plugins also need their language model, described by a separate config
            if (plugin.getFields().getFolderName().contains("umigon")) {
                in = new URL(System.getProperty("language.model.config", "https://docs.google.com/uc?export=download&id=FILE_ID_PLACEHOLDER")).openStream();
                // The language model configuration is read from the URL in the
                // "language.model.config" system property, or from the default when that property
                // is not set.
                try (InputStreamReader reader = new InputStreamReader(in)) {
                    config = Configuration.read(reader);
                }
                System.out.println("reading config from Google Drive");
                if (config.requiresUpdate()) {
                    System.out.println("updating language model...");
                    // This update overwrites the same update.zip, which is safe because the plugin
                    // archive has already been installed above.
                    config.update(UpdateOptions.ArchiveUpdateOptions.archive(Paths.get(pathToStringUpdateZip)));
                    Archive.read(Paths.get(pathToStringUpdateZip)).install();
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            // The exception is rethrown after printing, so the caller decides how to handle a
            // plugin that could not be updated.
            throw ex;
        }
        return message;
    }

}
