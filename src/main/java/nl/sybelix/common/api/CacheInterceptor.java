package nl.sybelix.common.api;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * Requests that carry a Cache-Control header holding a number of seconds are answered from a file
 * in the cache dir while that file is fresh. Requests without the header go straight to the
 * network after processRequest.
 */
public abstract class CacheInterceptor implements Interceptor {

  /* Cache headers */
  public static final String CACHE_HEADER_KEY = "Cache-Control";
  public static final String CACHE            = "Cache-Control: ";

  /* Seconds */
  public static final int SECONDS = 1;
  /**
   * A header value is given in seconds, so 2 * HOURS means 7200.
   */
  public static final int MINUTES = 60 * SECONDS;
  public static final int HOURS   = 60 * MINUTES;
  public static final int DAYS    = 24 * HOURS;

  private static final String DEFAULT_MIME_TYPE = "application/json; charset=utf-8";

  private File    mCacheDir;
  private Context mContext;

  public CacheInterceptor(Context context) {
    mContext = context;
    mCacheDir = context.getCacheDir();
  }

  @Override
  public Response intercept(Chain chain) throws IOException {

    Request request = chain.request();

    final String cacheControl = request.header(CACHE_HEADER_KEY);

    // Only requests without the header pass through processRequest. Cached requests are sent
    // unchanged.
    if (cacheControl == null) {
      Timber.d("API call for %s", request.url().toString());
      return chain.proceed(processRequest(request));
    }

    int cacheValue = 0;

    // A non-numeric header leaves cacheValue at 0. A cached file then counts as fresh only while
    // the network is unavailable.
    try {
      cacheValue = Integer.parseInt(cacheControl);
    } catch (Exception ex) {
      Timber.e(ex);
    }

    // The whole URL is hashed, query included, so "/items?page=2" and "/items?page=3" each have
    // their own cache file.
    String keyTobeHashed = request.url().toString();

    String cacheFileName = CacheManager.generateMD5(keyTobeHashed);

    Response resp;

    resp = getCachedResponse(request, cacheValue, cacheFileName);

    if (resp != null) {
      Timber.d("Cached reply for %s", keyTobeHashed);
      return resp;
    } else {
      Timber.d("Non-cached reply for %s", keyTobeHashed);
      return cacheAndExecute(chain, request, cacheFileName);
    }

  }

  /**
   * Process the request prior to execution.
   *
   * @param reqtoBeProcessed request that is to be processed prior to execution
   */
  protected abstract Request processRequest(Request reqtoBeProcessed) throws IOException;

  /**
   * Executes the give request and caches the response (if applicable) for future retrievals
   *
   * @param chain the okhttp interceptor chain
   * @param request request to be processed
   * @param cacheFileName name of the cache file to be used to store the response
   *
   * @throws IOException IO Exception
   */
  private Response cacheAndExecute(Chain chain, Request request, String cacheFileName)
      throws IOException {

    String jsonResponseString;

    Response resp = null;

    resp = chain.proceed(request);

    boolean success = resp.isSuccessful();

    Timber.d("cacheAndExecute() %s isSuccessful = %s", request.url().encodedPath(), success);

    if (!success) {

      Timber.d("response not successful try to load from cache");

      // When the network reply fails, a readable cache file of any age is served in its place.
      Response cachedResponse = getCachedResponse(request, Integer.MAX_VALUE, cacheFileName);

      if (cachedResponse != null) {
        resp.close();
        return cachedResponse;
      }

    }

    ResponseBody responseBody = resp.body();
    MediaType responseMediaType;

    // string() consumes the body, so the response returned below has to be rebuilt from the string
    // that was read.
    if (responseBody != null) {
      responseMediaType = responseBody.contentType();
      jsonResponseString = responseBody.string();
      Timber.d("cache and execute reponse string = %s", jsonResponseString);

      // Only bodies that parse as JSON are written to the cache. A failed write is logged, and the
      // response is still returned.
      if (success && CacheManager.isValidJson(jsonResponseString)) {
        try {
          CacheManager.writeFile(new File(mCacheDir, cacheFileName), jsonResponseString);
          Timber.d("OK, created cache file: %s", cacheFileName);
        } catch (Exception ex) {
          Timber.e(ex);
        }
      }

    } else {

      // A reply without a body reaches the caller as a bodiless 404.
      Response.Builder builder = new Response.Builder();

      builder.code(HttpURLConnection.HTTP_NOT_FOUND);

      builder.protocol(Protocol.HTTP_1_1);

      builder.message(resp.message());

      builder.request(request);

      return builder.build();

    }

    // The rebuilt response keeps the original status code and carries none of the original
    // headers.
    Response.Builder responseBuilder = new Response.Builder();

    responseBuilder.body(ResponseBody.create(responseMediaType, jsonResponseString));

    responseBuilder.code(resp.code());

    responseBuilder.protocol(Protocol.HTTP_1_1);

    responseBuilder.request(request);

    responseBuilder.message(resp.message());

    resp = responseBuilder.build();

    return resp;

  }

  /**
   * Loads the cached response from cache and reconstructs it
   *
   * @param request request whose response is to be returned
   * @param cacheValue validity of the cached response
   * @param cacheFileName name of the file that contains the saved response for the given request
   *
   * @return Response reconstructed from cache
   */
  private Response getCachedResponse(Request request, int cacheValue, String cacheFileName) {

    File savedCacheFile = new File(mCacheDir, cacheFileName);

    // This check also parses the file as JSON, so an unreadable or corrupt file is treated as
    // missing.
    if (CacheManager.isValidCacheFile(savedCacheFile, cacheValue, mContext)) {
      try {
        InputStream inputStream = new FileInputStream(savedCacheFile);

        byte[] bytes = new byte[(int) savedCacheFile.length()];
        try {
          inputStream.read(bytes);
        } finally {
          inputStream.close();
        }

        Response.Builder responseBuilder = new Response.Builder();
        responseBuilder.request(request);
        // The media type is always application/json, whatever type the stored reply had.
        responseBuilder.body(ResponseBody.create(MediaType.parse("application/json"), bytes));
        responseBuilder.protocol(Protocol.HTTP_1_1);
        responseBuilder.code(HttpURLConnection.HTTP_OK);
        responseBuilder.message("OK");

        return responseBuilder.build();

      } catch (Exception ex) {
        Timber.e(ex);
      }
    }

    return null;
  }
}
