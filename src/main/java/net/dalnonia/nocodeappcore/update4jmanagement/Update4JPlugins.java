package net.dalnonia.nocodeappcore.update4jmanagement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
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
            System.out.println("config file is: https://updates.example/remote/" + plugin.getFields().getFolderName() + "/config.xml");
            in = new URL("https://updates.example/remote/" + plugin.getFields().getFolderName() + "/config.xml").openStream();
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            if (inputStreamReader != null) {
                System.out.println("reading config from updates.example");
                config = Configuration.read(inputStreamReader);
                if (config.requiresUpdate()) {
                    System.out.println("updating plugin...");
                    System.out.println("files will be saved to: " + config.getBasePath().toString());
                    config.update(UpdateOptions.ArchiveUpdateOptions.archive(Paths.get(pathToStringUpdateZip)));
                    Archive.read(Paths.get(pathToStringUpdateZip)).install();
                }
            } else {
                System.out.println("input stream from config file on updates.example was null.");

            }
            // umigon plugins also need their language model, described by a separate config
            if (plugin.getFields().getFolderName().contains("umigon")) {
                in = new URL("https://docs.google.com/uc?export=download&id=FILE_ID_PLACEHOLDER").openStream();
                config = Configuration.read(new InputStreamReader(in));
                System.out.println("reading config from Google Drive");
                if (config.requiresUpdate()) {
                    System.out.println("updating language model...");
                    config.update(UpdateOptions.ArchiveUpdateOptions.archive(Paths.get(pathToStringUpdateZip)));
                    Archive.read(Paths.get(pathToStringUpdateZip)).install();
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return message;
    }

}
