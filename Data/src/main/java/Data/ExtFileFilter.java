/*
 * Accepts directories and files whose name ends with "." plus the extension, ignoring case; "*"
 * accepts every file.
 */
package Data;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Фильтр файлов по расширению для JFileChooser; "*" - все файлы.
 */
public class ExtFileFilter extends FileFilter
{
    private final String extension;
    private final String description;

    public ExtFileFilter(String extension, String description)
    {
        this.extension = extension;
        this.description = description;
    }

    @Override
    public boolean accept(File file)
    {
        // Directories always pass, so the chooser can still navigate into folders.
        if (file.isDirectory() || extension.equals("*"))
            return true;
        // The match ignores case: extension "xlsx" accepts "OUT.XLSX".
        return file.getName().toLowerCase().endsWith("." + extension.toLowerCase());
    }

    @Override
    public String getDescription()
    {
        return description;
    }
}
