// Stand-in for xUtils 2's DbException: what DbUtils throws when SQLite or the bean mapping fails, a small working
// replacement for the library, used because no registry serves it.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(String message, Throwable cause) {
		super(message, cause);
	}
}
