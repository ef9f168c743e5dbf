package com.evririo.tamilbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

/** What the screens' tests share: laid-out cards, the clipboard, the save and share checks. */
class Screens {

    /** The save and share tasks run inline, so their results are there once the main looper idles. */
    static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /** The card at row i, laid out as the list shows it now. */
    static View card(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(i);
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    static String clipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Taps save and "Yes": one JPEG is written under KJV_BIBLE, and the toast says so. */
    static void assertSavesAJpegAfterYes(View save) {
        save.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "KJV_BIBLE").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpeg") && saved[0].length() > 0);
        assertEquals("Download completed", ShadowToast.getTextOfLatestToast());
    }

    /** Taps share: a chooser starts, offering the written image as a stream. */
    static void assertSharesTheImage(Activity activity, View share) {
        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri image = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(image.getPath()).length() > 0);
    }

    /** With a plain file where KJV_BIBLE should be, nothing is written: save and share say so. */
    static void assertSaveAndShareTellOfAFailedWrite(Activity activity, View save, View share) throws IOException {
        Environment.getExternalStorageDirectory().mkdirs();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "KJV_BIBLE").createNewFile());

        save.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());

        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Share failed", ShadowToast.getTextOfLatestToast());
    }
}
