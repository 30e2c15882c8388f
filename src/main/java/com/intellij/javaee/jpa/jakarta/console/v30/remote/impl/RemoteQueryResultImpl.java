/*
 * Gives this package its own RemoteQueryResultImpl, which passes the QueryResult to the shared
 * base class; wrap only calls the constructor.
 */
package com.intellij.javaee.jpa.jakarta.console.v30.remote.impl;

import com.intellij.jpa.remote.impl.QueryResult;

public final class RemoteQueryResultImpl extends com.intellij.jpa.remote.impl.RemoteQueryResultImpl {
	public RemoteQueryResultImpl(QueryResult delegate) {
		super(delegate);
	}

	public static RemoteQueryResultImpl wrap(QueryResult delegate) {
		return new RemoteQueryResultImpl(delegate);
	}
}
