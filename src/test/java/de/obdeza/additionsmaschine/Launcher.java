package de.obdeza.additionsmaschine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does: the launcher activity that the package manager resolves from
 * the manifest, created, started, resumed and shown.
 */
final class Launcher {

	private Launcher() {
	}

	static ActivityController<? extends Activity> start() {
		Context context = RuntimeEnvironment.getApplication();
		return build(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** Starts the screen that an activity asked for with startActivityForResult, as the host would. */
	static Activity open(Activity from) {
		return build(shadowOf(from).peekNextStartedActivityForResult().intent).get();
	}

	/** Hands the result of a finished screen to the activity that started it. */
	static void deliver(Activity from, Activity finished) {
		Intent sent = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(sent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		Bildschirm.idle();
	}

	private static ActivityController<? extends Activity> build(Intent intent) {
		try {
			Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(activity, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Installs the donate app, signed like this one, so that the licence check matches. */
	static void installDonateApp() {
		Context context = RuntimeEnvironment.getApplication();
		Signature signature = new Signature("0123456789abcdef");
		PackageInfo app = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
		app.signatures = new Signature[] { signature };
		PackageInfo donate = new PackageInfo();
		donate.packageName = "de.obdeza.donate.additionsmaschine";
		donate.signatures = new Signature[] { signature };
		shadowOf(context.getPackageManager()).installPackage(donate);
	}
}
