package nl.sybelix.common.api;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

/**
 * This is a class that manages file caching through out the lifecyle of the entire app. Also assets
 * are placed into the cache(s)
 */
public class CacheManager {
  public static final  String JSON_CACHE_ASSETS_DIR  = "jsoncache";
  public static final  String IMAGE_CACHE_ASSETS_DIR = "imagecache";

  /**
   * Copies each asset under jsoncache into the cache dir under the same name, but only when no
   * file of that name exists yet. Data that is already cached is therefore never replaced. The
   * content passes through Gson, so only parseable JSON is written.
   */
  private static void writeJsonAssetsToFile(Context context) {
    AssetManager assetMgr = context.getAssets();

    try {
      String[] files = assetMgr.list(JSON_CACHE_ASSETS_DIR);

      File cacheFile;

      for (int i = 0; i < files.length; i++) {
        cacheFile = new File(context.getCacheDir(), files[i]);

        if (!fileExists(cacheFile)) {
          Timber.d("Writing json asset " + files[i] + " to file.");
          InputStream inputStream = assetMgr.open(JSON_CACHE_ASSETS_DIR + "/" + files[i]);

          if (inputStream.available() == 0) {
            Timber.w("Inputstream not available for file " + files[i]);
            inputStream.close();
          } else {
            Object jsonObj = readFromJson(inputStream, JsonElement.class);

            if (jsonObj != null) {
              String json = new Gson().toJson(jsonObj);

              writeFile(cacheFile, json);
            }
            // Set last modification time to 0 thus making it obsolete to speed up first
            // loading time
            boolean success = cacheFile.setLastModified(0);

            if (!success) {
              Timber.w("Error, cannot set last modified date");
            }
          }
        }
      }
    } catch (IOException e) {
      Timber.e(e);
    }
  }

  /* Preload image assets into the Glide cache and copy them to the cache dir */
  private static void preLoadImageAssetsIntoGlideCache(Context context) {
    AssetManager assetMgr = context.getAssets();
    try {
      String[] files = assetMgr.list(IMAGE_CACHE_ASSETS_DIR);
      File cacheFile;
      // One timestamp is taken for the whole run, so every preloaded image gets the same
      // modification time.
      long date = System.currentTimeMillis();

      for (int i = 0; i < files.length; i++) {
        cacheFile = new File(context.getCacheDir(), files[i]);

        if (!fileExists(cacheFile)) {
          Timber.d("Loading image asset " + files[i] + " to glide cache.");
          FutureTarget<File> future = Glide.with(context)
              .load(Uri.parse("file:///android_asset/" + IMAGE_CACHE_ASSETS_DIR + "/" + files[i]))
              .downloadOnly(2048, 2048);

          // PreLoad file
          future.get();
          InputStream inputStream = assetMgr.open(IMAGE_CACHE_ASSETS_DIR + "/" + files[i]);

          if (inputStream.available() == 0) {
            Timber.d("Inputstream not available for file " + files[i]);
            inputStream.close();
          } else {
            // Write file to the cache dir
            writeFile(cacheFile, inputStream);
            // Set last modification time to now
            boolean success = cacheFile.setLastModified(date);

            if (!success) {
              Timber.w("Error, cannot set last modified date");
            }
          }
        }
      }
    } catch (IOException | InterruptedException | ExecutionException e) {
      // The catch is outside the loop, so one failure skips all remaining images. The JSON asset
      // loop behaves the same way for an IOException.
      Timber.e(e);
    }
  }

  /**
   * @param file
   *
   * @return true if file exists and is not a directory, false if file is directory or doesn't
   */
  public static boolean fileExists(File file) {
    if (file.exists() && !file.isDirectory()) {
      return true;
    }

    return false;
  }

  /**
   * Generates an MD5 string based on the given string
   *
   * @param string string to be hashed
   *
   * @return MD5 hash of the given String
   */
  public static String generateMD5(String string) {
    MessageDigest messageDigest;

    try {
      messageDigest = MessageDigest.getInstance("MD5");

      // getBytes() uses the platform default charset, which is UTF-8 on Android.
      byte[] digested = messageDigest.digest(string.getBytes());
      StringBuffer sb = new StringBuffer();

      for (int i = 0; i < digested.length; i++) {
        // OR-ing with 0x100 forces three hex digits, and substring(1, 3) keeps the last two. Byte
        // 0x0A becomes "10a", then "0a". The result is always 32 lowercase hex characters.
        sb.append(Integer.toHexString((digested[i] & 0xFF) | 0x100).substring(1, 3));
      }

      return sb.toString();
    } catch (NoSuchAlgorithmException e) {
      // Callers receive null when MD5 is unavailable.
      return null;
    }
  }

  /**
   * Obtains result from file
   * <p>
   *
   * @param file file from which a json object is extracted
   * @param classType type of the class to be extracted
   * @param seconds how long cache is valid
   * @param <T> type of class to be returned
   */
  public static <T> T getResultFromFile(File file, Integer seconds, Context context, Class<T> classType) {
    // Returns null when the file is missing, expired, or cannot be parsed as classType.
    if (fileExists(file)) {
      Timber.d("Cache file " + file.getPath() + " found");

      if (isValid(file, seconds, context)) {
        return readFromJson(file, classType);
      }
    } else {
      Timber.d("File with filename " + file.getPath() + " doesn't exist");
    }

    return null;
  }

  /**
   * Checks to see if there is internet connectivity
   *
   * @param context Context
   *
   * @return boolean whether there is internet connectivity
   */
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

    // This checks only for an active connected network, not whether the server can be reached.
    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
  }

  /**
   * Checks to ensure that the file is still valid (i.e. the times passed in seconds have not yet
   * elapsed since the last update
   *
   * @param file file to be checked
   * @param seconds number of seconds during which the file is valid
   *
   * @return validity state of the file
   */
  public static boolean isValid(File file, Integer seconds, Context context) {
    // Calculate difference between last modified time and current time
    long timeDifferenceMillis = System.currentTimeMillis() - file.lastModified();
    // Difference in seconds
    long fileAge = timeDifferenceMillis / 1000L;

    // If the MaxCacheAge is higher than the fileAge, return true
    return fileAge < seconds || !isNetworkAvailable(context);
  }

  /**
   * Checks to ensure that the given cache file is valid (i.e. the file is still valid and a Json
   * can be obtained from the file
   *
   * @param file cache file to be checked
   * @param seconds number of seconds during which the file is valid
   *
   * @return validity state of the file
   */
  public static boolean isValidCacheFile(File file, Integer seconds, Context context) {
    // A file is fresh when its age in seconds is below the limit, or when there is no network.
    // With seconds = 3600, a file written two hours ago is valid only while offline. Asset files
    // stamped at time 0 are therefore stale whenever the device is online.
    if (fileExists(file) && isValid(file, seconds, context)) {
      if (readFromJson(file, JsonElement.class) != null) {
        return true;
      }
    }

    return false;
  }

  /**
   * Checks whether a given String can be resolved into a JSON file
   *
   * @param jsonStr String to be tested
   *
   * @return boolean whether the given string is a valid JSON
   */
  public static boolean isValidJson(String jsonStr) {
    try {
      GsonHelper gsonHelper = new GsonHelper();

      // Gson returns null for an empty string, so "" is reported as invalid.
      if (gsonHelper.createGson().fromJson(jsonStr, JsonElement.class) != null) {
        return true;
      }
    } catch (Exception ex) {
      // Ignore
    }

    return false;
  }

  /**
   * Obtains a json obj from a file and returns a class of whichever type provided
   *
   * @param file file from which a json object is extracted
   * @param classType type of the class to be extracted
   */
  public static <T> T readFromJson(File file, Class<T> classType) {
    InputStream inputStream;
    try {
      inputStream = new FileInputStream(file);
    } catch (FileNotFoundException e) {
      Timber.e(e);
      return null;
    }
    return readFromJson(inputStream, classType);
  }

  /**
   * Obtains a json obj from an input stream and returns a class of whichever type provided
   *
   * @param inputStream inputStream with which a json object is extracted
   * @param classType   type of the class to be extracted
   */
  public static <T> T readFromJson(InputStream inputStream, Class<T> classType) {
    // Returns null on any read or parse error. The stream is closed through the reader on both
    // paths, so callers hand over ownership of it.
    JsonReader jsonReader = null;
    T t = null;

    try {
      jsonReader = new JsonReader(new InputStreamReader(inputStream));
      t = new GsonHelper().createGson().fromJson(jsonReader, classType);
      jsonReader.close();
    } catch (Exception ex) {
      Timber.e(ex);

      try {
        if (jsonReader != null) {
          jsonReader.close();
        }
      } catch (Exception e) {
        Timber.e(e);
      }
    }
    return t;
  }

  /**
   * Writes a json obj to file
   *
   * @param file file to which the json string will be written
   * @param data data to be written to file
   *
   * @return whether the write to file succeeded
   */
  public static boolean writeFile(File file, String data) {
    // Overwrites any existing file using the default charset. Returns false on an IOException, and
    // a partly written file may be left behind; a later isValidCacheFile check rejects it if it is
    // not valid JSON.
    boolean success;
    FileOutputStream outputStream;
    OutputStreamWriter outputStreamWriter = null;

    try {
      outputStream = new FileOutputStream(file);
      outputStreamWriter = new OutputStreamWriter(outputStream);

      outputStreamWriter.write(data);
      outputStreamWriter.close();

      success = true;
    } catch (IOException e) {
      Timber.w("File write failed: " + e.toString());
      success = false;

      try {
        if (outputStreamWriter != null) {
          outputStreamWriter.close();
        }
      } catch (IOException ex) {
        ex.printStackTrace();
      }

    }
    return success;
  }

  /**
   * Writes the contents of a stream to file and closes the stream
   *
   * @param file file to which the stream will be written
   * @param stream stream to be written to file
   *
   * @throws IOException
   */
  public static void writeFile(File file, InputStream stream) throws IOException {
    // Copies in 1 KB chunks until read() returns a value below 1. The method closes both the
    // output and the given stream.
    OutputStream output = new FileOutputStream(file);
    try {
      byte[] buffer = new byte[1024];
      int size;

      while ((size = stream.read(buffer)) > 0) {
        output.write(buffer, 0, size);
      }
    } finally {
      try {
        output.close();
      } finally {
        stream.close();
      }
    }
  }

  /**
   * This method writes assets to file for the lifecyle of this app
   *
   * @param context Context
   */
  public static void writeAssetsToCache(Context context) {
    Timber.d("Checking assets...");
    // JSON assets are written before the images. The image step blocks on Glide's future.get(), so
    // this must run off the main thread.
    writeJsonAssetsToFile(context);         // Reading all JSON files from assets
    preLoadImageAssetsIntoGlideCache(context);
  }
}
