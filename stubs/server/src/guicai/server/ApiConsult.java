/*
 * Part of the backend stand-in (see ApiServer): endpoints of the app's TODO.
 */
package guicai.server;

public class ApiConsult {

	static void register(ApiServer s) {
	}
}
