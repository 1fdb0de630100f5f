/*
 * Part of the backend stand-in (see ApiServer): endpoints of the app's TODO.
 */
package guicai.server;

public class ApiCircle {

	static void register(ApiServer s) {
	}
}
