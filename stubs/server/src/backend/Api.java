// Backend stand-in (stubs/server): one area of the backend.
package backend;

/**
 * One area of the backend stand-in (accounts, teams, bills...): adds its routes.
 * Each area is listed once in Server.AREAS.
 */
public interface Api {

	void routes(Routes r);

	/** Answers one request; see Server for what the returned object becomes. */
	interface Handler {
		Object handle(Req q) throws Exception;
	}
}
