// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.io;

import com.quabelix.model.Model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Reads one line of bytes as ISO-8859-1 characters, without its end of line.
     *
     * @return the line, or null at the end of the stream
     */
    public static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b = in.read();
        if (b == -1) {
            return null;
        }
        while (b != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
            b = in.read();
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /**
     * @return the user's data folder of the application, made if missing
     */
    public static File getDataDirectory(Model model) {
        File dir = new File(System.getProperty("user.home"), model.getName());
        dir.mkdirs();
        return dir;
    }
}
