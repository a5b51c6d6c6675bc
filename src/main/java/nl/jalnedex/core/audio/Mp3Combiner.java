package nl.jalnedex.core.audio;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

import timber.log.Timber;

/**
 * Joins MP3 assets by concatenating their raw bytes. No frames or headers are rewritten.
 */
public class Mp3Combiner {
	
	/**
	 * Helper methode om een voorheen gemaakt temp-bestand met prefix 'audiocoach' te verwijderen.
	 */
	public static void clearTempFile(Context context, String fileName) {
		File file = new File(fileName);
		// The delete result is not checked, so a missing file passes silently.
		file.delete();
		Timber.d("Removed temp file.");
	}
	
	/**
	 * Geeft een samengevoegd mp3-bestand terug.
	 * Je geeft als parameter een array mee van asset-bestandsnamen en deze worden
	 * in volgorde samengevoegd in een tijdelijk bestand in de cache-map, waarvan
	 * het pad wordt teruggegeven. LET OP: achteraf moet dit bestand weer verwijderd
	 * worden met de methode clearTempFile().
	 */
	public static String combine(Context context, String[] fileNames) {
		ArrayList<InputStream> streamsList = new ArrayList<InputStream>();
		FileOutputStream fos = null;
		try {
			Timber.d("Combining " + fileNames.length + " files into one.");
			
			InputStream is = null;
			
			String snNames = "";
			// Bepalen of de stukken wel allemaal bestaan.
			for (String s : fileNames) {
				try {
					is = context.getAssets().open(s);
				} catch (FileNotFoundException e) {
					Timber.e(e);
					is = null;
				}
				if (is == null) {
					Timber.d("FILE NOT FOUND: " + s);
				} else {
					snNames += s + ", ";
					streamsList.add(is);
				}
			}
			
			// Returns null when none of the names exist, and callers then play nothing.
			if (streamsList.size() == 0)
				return null;

			File cacheDir = context.getCacheDir();
			
            // The random UUID keeps results apart. The file stays in the cache directory until
            // clearTempFile removes it.
            File mergedMp3 = File.createTempFile("audiocoach_" + UUID.randomUUID().toString(), ".mp3", cacheDir);
            fos = new FileOutputStream(mergedMp3);

            for (InputStream inputStream : streamsList) {
                byte[] buffer = new byte[1024];
                int length;

                while ((length = inputStream.read(buffer, 0, 1024)) > 0) {
                    fos.write(buffer, 0, length);
                }

                inputStream.close();
            }

            fos.close();
            for (InputStream inputStream : streamsList) {
            	inputStream.close();
			}
            
            Timber.d("Combined " + fileNames.length + " files (" + snNames + ") into: " + mergedMp3.getPath());
            return mergedMp3.getPath();
		} catch (IOException e) {
			// Only an IOException becomes null. Other exceptions reach the caller.
			Timber.e(e);
			return null;
		} finally {
			closeQuietly(fos);
			for (InputStream inputStream : streamsList) {
				closeQuietly(inputStream);
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			Timber.e(e);
		}
	}
}
