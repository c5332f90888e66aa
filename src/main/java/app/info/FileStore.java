package app.info;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import util.log.Logger;

/**
 * Reads, writes and deletes whole text files in one directory. Text uses the platform default
 * charset, the one the record stores read and write the same files with.
 */
public class FileStore
{
    private final String directory;

    public FileStore(String directory)
    {
        this.directory = directory;
    }

    /** The file's text, or null when it cannot be read. */
    public String readText(String fileName)
    {
        File file = new File(directory, fileName);
        if (!file.isFile())
            return null;
        try (FileInputStream input = new FileInputStream(file))
        {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length)
            {
                int n = input.read(data, read, data.length - read);
                if (n < 0)
                    break;
                read += n;
            }
            return new String(data, 0, read);
        }
        catch (IOException e)
        {
            Logger.d("RDLog:", e);
            return null;
        }
    }

    /** Replaces the file's content with text; the directory is made when missing. No text writes nothing. */
    public boolean writeFile(String fileName, String text)
    {
        if (text == null)
            return false;
        File dir = new File(directory);
        if (!dir.isDirectory() && !dir.mkdirs())
            return false;
        try (FileOutputStream output = new FileOutputStream(new File(dir, fileName)))
        {
            output.write(text.getBytes());
            output.flush();
            return true;
        }
        catch (IOException e)
        {
            Logger.d("RDLog:", e);
            return false;
        }
    }

    public boolean deleteFile(String fileName)
    {
        return new File(directory, fileName).delete();
    }
}
