/*
 * Launches the app the way a launcher would and prints each screen's visible view tree to standard
 * output. It resolves the launcher activity from the package's launch intent, then builds and
 * shows it. After letting startup requests and the looper run, it prints the screen, advances 6 s
 * of looper time, and prints whatever activity the first screen started next.
 */
package mail139.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: Robolectric creates the app from the manifest and resumes its launcher activity
 * against the stand-in server, then prints what each screen shows. Not part of the test suite;
 * run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		// The real sleep lets replies from request threads arrive; the idle after it runs their
		// callbacks.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		print(screen);
		// Six seconds of virtual time let a timed move to the next screen, such as a countdown,
		// take place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			print(Robolectric.buildActivity(nextClass, next).setup().visible().get());
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
		print(activity.getWindow().getDecorView(), "");
	}

	/**
	 * Hidden views are skipped along with their children. Text views print their text, plus their
	 * hint when there is one. A group prints its own line only when it has text, but its children
	 * are always walked, each one level deeper in indent.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
				+ (((TextView) view).getHint() != null ? " hint \"" + ((TextView) view).getHint() + "\"" : "") : "";
		if (!(view instanceof ViewGroup) || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
