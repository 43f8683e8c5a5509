/*
 * A runnable example that prints the start flow rather than asserting it. It resolves the launcher
 * intent, builds MainActivity, follows its result request to GameInstaller and waits for the
 * installer's dialog. It then gives MainActivity the installer answer 1 and waits for the splash
 * logo to go. After each step print() lists the visible texts and top-level views of the activity
 * and of any dialog it owns, plus the engine calls made since the previous print.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftPUHM.installer.GameInstaller;
import com.solsatra.engine.EngineLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start example (README): launches the game through the manifest's launcher intent as a user would, and prints
 * what each screen shows and what the engine was told. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
    @Test
    public void start() throws InterruptedException
    {
        EngineLog.clear();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.solsatra.android.ANMP.GloftPUHM");
        System.out.println("launcher intent: " + launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, which is where it asks for
        // the installer.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        print("MainActivity", main);

        // The installer request's intent and code are kept, because receiveResult must be given
        // that same intent to route the answer back.
        ShadowActivity.IntentForResult installer = shadowOf(main).getNextStartedActivityForResult();
        System.out.println("MainActivity asks for " + installer.intent.getComponent().getShortClassName()
                + " (request " + installer.requestCode + ")");
        Activity screen = Robolectric.buildActivity(GameInstaller.class, installer.intent).setup().get();
        // Polls up to 50 times, 100 ms apart (about 5 s), idling the main looper each round so
        // posted work runs. It stops early once any dialog exists, and the example goes on even if
        // none appeared.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++)
        {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print("GameInstaller", screen);

        System.out.println("-- behind the licence (as the tests are): the installer answers 1 --");
        // Result code 1 is the answer that starts the game, as StartTest checks.
        shadowOf(main).receiveResult(installer.intent, 1, null);
        shadowOf(Looper.getMainLooper()).idle();
        print("MainActivity, game started", main);
        // Up to 100 rounds of 100 ms, about 10 s, for the splash logo to stop showing.
        for (int i = 0; i < 100 && main.logoView.isShowing; i++)
        {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print("MainActivity, after the splash logo", main);
    }

    private static void print(String title, Activity activity)
    {
        System.out.println("== " + title + " shows:");
        printView(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is showing and owned by this activity is printed, so the installer's
        // dialog is not listed again under MainActivity.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity)
        {
            System.out.println("  dialog:");
            printView(dialog.getWindow().getDecorView(), "    ");
        }
        System.out.println("  engine was told: " + EngineLog.calls());
        // Cleared so that the next print lists only the calls made after this one.
        EngineLog.clear();
    }

    private static void printView(View view, String indent)
    {
        // An invisible view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        // TextViews with text print their text. Other views print only their class name, and only
        // if they are not a ViewGroup or are a direct child of the content frame. So a layout
        // under content is named, a nested layout is not, yet its children still appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (!(view instanceof ViewGroup) || view.getParent() instanceof ViewGroup
                && ((ViewGroup) view.getParent()).getId() == android.R.id.content)
        {
            System.out.println(indent + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                // Children keep the same indent, so the output is a flat list rather than a tree.
                printView(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
