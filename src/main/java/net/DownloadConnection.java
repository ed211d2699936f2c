package net;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.Map;

public interface DownloadConnection {
    Map getHeaderFields2();

    String getHeaderValue(String key);

    InputStream getInputStream2() throws IOException;

    void closeInputStream();

    Map getRequestProperties2();

    void addRequestProperty2(String key, String value);

    void connect() throws IOException;

    boolean applyRequestMethod() throws ProtocolException;

    DownloadConnection createConnection(String url) throws IOException;

    int getResponseCode() throws IOException;
}
