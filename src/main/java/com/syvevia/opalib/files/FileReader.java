/*
 * Reads a whole app asset into memory through the main activity and decodes it as UTF-8; read
 * failures become unchecked exceptions.
 */
package com.syvevia.opalib.files;

import com.syvevia.opalib.activity.OpalibActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class FileReader {

    // The text of an asset of the app, read as UTF-8
    public static String readTextAsset(String path) {
        // Needs OpalibActivity.mainActivity set, else NullPointerException; the stream closes both
        // on return and on failure.
        try (InputStream input = OpalibActivity.mainActivity.getAssets().open(path)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            // Decoding only after all chunks are joined keeps a multi-byte character that was
            // split across two reads intact.
            return output.toString(StandardCharsets.UTF_8.name());
        }
        catch (IOException e) {
            throw new UncheckedIOException("Could not read asset " + path, e);
        }
    }
}
