/*
 * Reads plugin folder names from standard input and asks Update4JPlugins to install or update each
 * one. A failure on one name is printed, and the loop then moves on to the next line.
 */
package net.dalnonia.nocodeappcore.controller;

import java.util.Scanner;

import net.dalnonia.nocodeapp.model.AvailablePlugin;
import net.dalnonia.nocodeappcore.update4jmanagement.Update4JPlugins;

public class Controller {

    public static void main(String[] args) {
        System.out.println("core app started. plugin folder names to install or update, one a line:");
        Scanner scanner = new Scanner(System.in);
        // The loop ends only when input runs out. A blank line still becomes a plugin with an
        // empty folder name.
        while (scanner.hasNextLine()) {
            AvailablePlugin plugin = new AvailablePlugin(scanner.nextLine().trim());
            try {
                new Update4JPlugins().getPluginUpdate(plugin);
            } catch (Exception ex) {
                System.out.println("plugin " + plugin.getFields().getFolderName() + " failed: " + ex);
            }
        }
    }

}
