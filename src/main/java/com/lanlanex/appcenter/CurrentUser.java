/*
 * The user logged in to the DVS session, as the monitor screen asks for its rights: the login
 * reply carries one authorization flag (EventDispatcher.isAuthorized), which grants camera
 * control, recording and snapshots alike.
 */
package com.lanlanex.appcenter;

import client.session.ClientSession;

public class CurrentUser {

	private final ClientSession session;

	public CurrentUser(ClientSession session) {
		this.session = session;
	}

	public Permissions getPermissions() {
		return new Permissions();
	}

	public class Permissions {

		private boolean authorized() {
			return session.getEventHandler() != null && session.getEventHandler().isAuthorized();
		}

		public boolean hasPtzPermission() {
			return authorized();
		}

		public boolean hasRecordPermission() {
			return authorized();
		}

		public boolean hasCatchPermission() {
			return authorized();
		}
	}
}
