/** Stand-in for spring.update.model.HttpMethod (renamed UpdatePlugin-style library, not served): how the update check is sent. */
package spring.update.model;

public enum HttpMethod {
    GET, POST
}
