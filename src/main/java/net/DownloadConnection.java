/*
 * The HTTP operations a downloader needs from a connection: setting request properties,
 * connecting, reading the status, headers and body, closing the body stream, and opening a new
 * connection for another URL.
 */
package net;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.Map;

public interface DownloadConnection {
    Map getHeaderFields();

    String getHeaderValue(String key);

    InputStream getInputStream() throws IOException;

    void closeInputStream();

    Map getRequestProperties();

    void addRequestProperty(String key, String value);

    void connect() throws IOException;

    boolean applyRequestMethod() throws ProtocolException;

    DownloadConnection createConnection(String url) throws IOException;

    int getResponseCode() throws IOException;
}
