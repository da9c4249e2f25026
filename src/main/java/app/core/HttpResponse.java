/*
 * Holds one page request's body, status code and response time.
 */
package app.core;

public final class HttpResponse {
    public String body;
    public Integer statusCode;
    public long responseTime;
}
