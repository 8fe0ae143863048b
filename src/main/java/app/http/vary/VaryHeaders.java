package app.http.vary;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Static helpers for the Vary header of a HTTP response.
 */
class VaryHeaders {
  /**
   * Keeps only request headers named by the response's Vary fields, matched case-insensitively.
   */
  private static Headers retainVaryHeaders(Headers headers, Headers responseHeaders) {
    Set<String> varyFields = parseVaryFields(responseHeaders);
    if (varyFields.isEmpty()) {
      return new Headers.Builder().build();
    }

    Headers.Builder result = new Headers.Builder();
    int count = headers.size();
    for (int i = 0; i < count; i++) {
      String fieldName = headers.name(i);
      if (varyFields.contains(fieldName)) {
        result.add(fieldName, headers.value(i));
      }
    }
    return result.build();
  }

  private static boolean valuesEqual(Object a, Object b) {
    return Objects.equals(a, b);
  }

  /**
   * Uses the headers of the request actually sent on the network.
   */
  static Headers varyHeadersOf(Response response) {
    return retainVaryHeaders(response.networkResponse().request().headers(), response.headers());
  }

  /**
   * True when every Vary field's values match; no Vary fields means a match.
   */
  static boolean varyMatches(Response cachedResponse, Headers cachedRequestHeaders, Request newRequest) {
    for (String field : varyFieldNames(cachedResponse)) {
      if (!valuesEqual(cachedRequestHeaders.values(field), newRequest.headers(field))) {
        return false;
      }
    }
    return true;
  }

  private static Set<String> varyFieldNames(Response response) { return parseVaryFields(response.headers()); }

  /**
   * Returns the distinct field names from a list of Vary response headers
   * in the given HTTP response headers, or an empty set if there are no
   * such headers in the response.
   */
  private static Set<String> parseVaryFields(Headers headers) {
    Set<String> result = Collections.emptySet();
    int count = headers.size();
    for (int i = 0; i < count; i++) {
      if (!"Vary".equalsIgnoreCase(headers.name(i))) continue;
      String value = headers.value(i);
      if (result.isEmpty()) {
        // Created only on the first Vary header, since the empty set is immutable.
        // Case-insensitive order makes lookups ignore case.
        result = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
      }
      // "Accept-Encoding, User-Agent" yields both names; repeats across headers collapse.
      for (String varyField : value.split(",")) {
        result.add(varyField.trim());
      }
    }
    return result;
  }
}
