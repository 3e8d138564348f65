/*
 * Holds a plugin's folder name in a nested Fields object that is set once in the constructor and
 * read back through getFields().getFolderName(), with no checks on the value.
 */
package net.dalnonia.nocodeapp.model;

public class AvailablePlugin {

    private final Fields fields;

    public AvailablePlugin(String folderName) {
        this.fields = new Fields(folderName);
    }

    public Fields getFields() {
        return fields;
    }

    public static class Fields {

        private final String folderName;

        public Fields(String folderName) {
            this.folderName = folderName;
        }

        public String getFolderName() {
            return folderName;
        }
    }

}
