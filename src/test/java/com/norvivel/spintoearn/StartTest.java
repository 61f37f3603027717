/*
 * Starts the app from the launch intent the package manager resolves from the manifest, then walks
 * the first screen's view tree into plain text and compares it with the expected login form. The
 * printed text also goes to standard output so the start screen can be read in the test log.
 */
package com.norvivel.spintoearn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: runs the launcher activity that the manifest names and prints its screen. */
public class StartTest extends AppTestSupport {

    /** Starts the app as the launcher does: the package manager's launch intent, resolved from the manifest. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The component names the launcher class; asSubclass throws ClassCastException if that
        // class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return run(type, intent);
    }

    @Test
    public void theLauncherShowsTheLoginForm() throws Exception {
        Activity activity = launch();
        assertEquals(login_page.class, activity.getClass());
        StringBuilder screen = new StringBuilder();
        print(activity.getWindow().getDecorView(), screen);
        System.out.println(activity.getClass().getSimpleName() + " shows:\n" + screen);
        // Empty EditTexts print their hint and an empty value, so each field line ends with a
        // colon and a space.
        assertEquals("field Email: \nfield Password: \nbutton: Login\ntext: New here? Sign Up\ntext: Forgot Password?\n",
                screen.toString());
    }

    /**
     * Depth-first, parents before children; a hidden view skips its whole subtree. EditText is
     * tested before Button and both before TextView, since both are TextView subclasses; TextViews
     * with no text are left out unless they have a content description.
     */
    private static void print(View view, StringBuilder screen) {
        if (!view.isShown()) return;
        if (view instanceof EditText) {
            screen.append("field ").append(((EditText) view).getHint()).append(": ").append(((EditText) view).getText()).append('\n');
        } else if (view instanceof Button) {
            screen.append("button: ").append(((Button) view).getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            screen.append("text: ").append(((TextView) view).getText()).append('\n');
        } else if (view.getContentDescription() != null) {
            screen.append("image: ").append(view.getContentDescription()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), screen);
        }
    }
}
