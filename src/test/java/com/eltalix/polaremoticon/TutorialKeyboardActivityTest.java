/*
 * Robolectric tests for the keyboard tutorial screen, each starting it with volume false. One
 * checks that the info dialog keeps showing on each start until it is closed with its
 * don't-show-again box ticked, which needs that choice to outlive the activity within the test.
 * The others press the enable and switch buttons before and after the app's input method is made
 * to look enabled through the InputMethodManager shadow, and read the resulting toast or started
 * activity.
 */
package com.eltalix.polaremoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TutorialKeyboardActivityTest {

    private Activity start() {
        return Robolectric.buildActivity(TutorialKeyboardActivity.class, new Intent().putExtra("volume", false)).setup().get();
    }

    /**
     * Sets the checkbox first, because the choice must be in place when the positive button closes
     * the dialog.
     */
    private MaterialDialog closeInfoDialog(boolean dontShowAgain) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setPromptCheckBoxChecked(dontShowAgain);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return dialog;
    }

    private void enableKeyboard(Activity activity) throws Exception {
        // This is the action that input method services declare, so the query finds the app's
        // keyboard from the manifest.
        Intent ime = new Intent("android.view.InputMethod").setPackage(activity.getPackageName());
        // Meta-data is requested because InputMethodInfo is built from the service's entry; get(0)
        // takes the app's only input method.
        ResolveInfo service = activity.getPackageManager().queryIntentServices(ime, PackageManager.GET_META_DATA).get(0);
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The shadow manager now lists the app's keyboard as the only enabled input method.
        shadowOf(manager).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(activity, service)));
    }

    @Test
    public void theInfoDialogShowsUntilClosedWithDontShowAgain() {
        start();
        MaterialDialog unticked = closeInfoDialog(false);
        // Closed unticked, the dialog must come back on the next start.
        start();
        MaterialDialog ticked = closeInfoDialog(true);
        assertNotSame(unticked, ticked);
        start();
        // No new dialog is shown, so the latest is still the ticked one from before.
        assertSame(ticked, ShadowDialog.getLatestDialog());
    }

    @Test
    public void enableKeyboardOpensTheSettingsUntilItIsEnabled() throws Exception {
        Activity activity = start();
        activity.findViewById(R.id.enable_keyboard).performClick();
        // Not yet enabled, so the button must open the input method settings.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        enableKeyboard(activity);
        activity.findViewById(R.id.enable_keyboard).performClick();
        assertEquals(activity.getString(R.string.keyboard_enabled), ShadowToast.getTextOfLatestToast());
        // Once enabled, only a toast appears and no settings screen is opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void switchKeyboardNeedsTheKeyboardEnabledFirst() throws Exception {
        Activity activity = start();
        activity.findViewById(R.id.switch_keyboard).performClick();
        assertEquals(activity.getString(R.string.enable_keyboard_first), ShadowToast.getTextOfLatestToast());

        // Clears the first toast, so the null check below sees only what the second click shows.
        ShadowToast.reset();
        enableKeyboard(activity);
        activity.findViewById(R.id.switch_keyboard).performClick();
        // With the keyboard enabled the switch button shows no warning toast.
        assertNull(ShadowToast.getLatestToast());
    }
}
