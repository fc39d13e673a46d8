/*
 * Plain stand-in for the UMC sign-in SDK (a sign-in service, not rebuilt): it keeps the test flag,
 * the context it was started with and the accounts logged out, and talks to no server.
 */
package mail139.umcsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UMCSDK {

	private static UMCSDK instance;
	private boolean test;
	private Context context;
	private final List<String> loggedOut = new ArrayList<String>();

	public static synchronized UMCSDK getInstance() {
		if (instance == null) {
			instance = new UMCSDK();
		}
		return instance;
	}

	public void isTest(boolean test) {
		this.test = test;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void logOut(Context context, String account) {
		loggedOut.add(account);
	}

	/** The accounts logged out so far, oldest first. */
	public List<String> getLoggedOut() {
		return loggedOut;
	}
}
