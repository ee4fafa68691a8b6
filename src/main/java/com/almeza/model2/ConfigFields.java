/*
 * Mutable bundle of request settings (key, token, URL, method, body, content type and user agent),
 * each stored as a plain string.
 */
package com.almeza.model2;

public class ConfigFields {

    private String key;
    private String token;
    private String url;
    /**
     * method is free text; nothing here restricts it to particular HTTP verbs or letter case.
     */
    private String method;
    /**
     * body is stored unchanged, with no check that it matches contentType.
     */
    private String body;
    private String contentType;
    private String userAgent;

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
