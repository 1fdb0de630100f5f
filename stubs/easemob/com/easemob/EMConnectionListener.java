/*
 * Stand-in for the Easemob chat SDK (com.easemob.EMConnectionListener), which no registry serves:
 * told when the chat connection comes up or goes down.
 */
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
