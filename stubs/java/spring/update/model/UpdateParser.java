/** Stand-in for spring.update.model.UpdateParser (renamed UpdatePlugin-style library, not served): turns the check answer into an Update. */
package spring.update.model;

public interface UpdateParser {

    Update parse(String data);
}
