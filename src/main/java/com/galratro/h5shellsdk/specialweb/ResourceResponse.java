package com.galratro.h5shellsdk.specialweb;

import java.io.InputStream;
import java.util.Map;

/**
 * A plain holder for what gets served in place of a web request. The four-argument constructor is
 * the one that sets headers; the other leaves responseHeaders null.
 */
public class ResourceResponse {
   public String contentType;
   public String charset;
   public Map<String, String> responseHeaders;
   public InputStream inputStream;

    /**
     * Construct the response with given MIME Type, Encoding and InputStream.
     *
     * @param contentType The resource MIME type, required
     * @param charset The resource charset, may be set null if unknown or not applicable.
     * @param inputStream Input stream of the resource, should not be null, unless you know what you are doing.
     */
    public ResourceResponse(String contentType, String charset, InputStream inputStream) {
        this.contentType = contentType;
        this.charset = charset;
        this.inputStream = inputStream;
    }

    /**
     * The headers map is kept by reference and is not copied.
     */
    public ResourceResponse(String contentType, String charset, InputStream inputStream, Map<String, String> responseHeaders) {
        this(contentType, charset, inputStream);
        this.responseHeaders = responseHeaders;
    }

    @Override
    public String toString() {
        return "ResourceResponse{" +
                "contentType='" + contentType + '\'' +
                ", charset='" + charset + '\'' +
                ", inputStream=" + inputStream +
                ", responseHeaders=" + responseHeaders +
                '}';
    }
}
