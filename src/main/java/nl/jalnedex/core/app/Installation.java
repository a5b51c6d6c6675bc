package nl.jalnedex.core.app;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import nl.jalnedex.core.BaseApplication;

import timber.log.Timber;

/**
 * Identifies this installation of the app: a random id written to a private file on first use and
 * read back from then on, so it stays the same until the app's data is cleared.
 */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";
    private static String sId = null;

    public static synchronized String getUniqueId(Context context, BaseApplication application) {
        if (sId == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sId = readInstallationFile(installation);
            } catch (IOException e) {
                // Without a readable file the id lives for this process only.
                Timber.e(e);
                sId = getRandomId();
            }
        }
        return sId;
    }

    /**
     * A new random id, for example for a workout backup.
     */
    public static String getRandomId() {
        return UUID.randomUUID().toString();
    }

    private static String readInstallationFile(File installation) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(installation, "r")) {
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static void writeInstallationFile(File installation) throws IOException {
        try (FileOutputStream out = new FileOutputStream(installation)) {
            out.write(getRandomId().getBytes(StandardCharsets.UTF_8));
        }
    }
}
