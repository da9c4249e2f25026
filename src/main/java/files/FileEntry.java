/*
 * Wraps a file so a list of them sorts by name ignoring case; for example readme.txt sorts before
 * Setup.exe.
 */
package files;

import java.io.File;

/**
 * A file that sorts by its name, ignoring case.
 */
public final class FileEntry implements Comparable<FileEntry> {

    public final File file;

    public FileEntry(File file) {
        this.file = file;
    }

    @Override
    public int compareTo(FileEntry other) {
        return file.getName().compareToIgnoreCase(other.file.getName());
    }
}
