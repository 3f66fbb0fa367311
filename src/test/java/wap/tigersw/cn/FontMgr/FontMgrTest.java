/*
 * Drives the main screen under Robolectric. Before each test, newPhone resets the phone folder to
 * two system fonts and an empty sdcard, and only then does Launch.start open the app, so every
 * test begins from the same files. Each test clicks buttons or menu items and answers dialogs
 * through the Steps helpers. It then checks the screen, the latest dialog, files under the phone
 * folder or the shadow process state.
 */
package wap.tigersw.cn.FontMgr;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wap.tigersw.cn.FontMgr.Steps.*;

import android.app.Activity;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

/** The main screen's jobs: start, backup, reboot, about and exit. */
@RunWith(RobolectricTestRunner.class)
public class FontMgrTest {
    /**
     * The launched main activity, replaced before every test.
     */
    Activity app;

    @Before
    public void start() throws Exception {
        newPhone();
        app = Launch.start();
    }

    @Test
    public void startsOnMainScreenWithItsMenu() {
        assertTrue(app instanceof FontMgr);
        // The three buttons are found by id and compared by their visible text.
        assertEquals("备份", ((Button) app.findViewById(R.id.Bt_backup)).getText().toString());
        assertEquals("安装", ((Button) app.findViewById(R.id.Bt_install)).getText().toString());
        assertEquals("恢复", ((Button) app.findViewById(R.id.Bt_restore)).getText().toString());
        assertEquals(app.getString(R.string.info), ((TextView) app.findViewById(R.id.info)).getText().toString());
        Menu menu = shadowOf(app).getOptionsMenu();
        String titles = "";
        // Joins the titles with no separator, so one string check covers the wording and order of
        // every menu item.
        for (int i = 0; i < menu.size(); i++) {
            titles += menu.getItem(i).getTitle();
        }
        assertEquals("备份安装恢复重启关于退出", titles);
    }

    @Test
    public void backsUpBothFontsToSdcard() throws Exception {
        app.findViewById(R.id.Bt_backup).performClick();
        answer("确认备份", BUTTON_POSITIVE);
        assertEquals("字体备份成功！", message());
        // The sdcard starts empty, so Fbackup holds only what this one backup wrote.
        File[] backups = new File(SDCARD, "Fbackup").listFiles();
        assertEquals(2, backups.length);
        for (File backup : backups) {
            // The name is zh or en, fourteen digits, a dot, more digits and .ttf; the name doubles
            // as the failure message.
            assertTrue(backup.getName(), backup.getName().matches("(zh|en)\\d{14}\\.\\d+\\.ttf"));
            // Each backup must hold the text newPhone wrote into the matching system font.
            assertEquals(backup.getName().startsWith("zh") ? "system zh" : "system en", read(backup));
        }
    }

    @Test
    public void backupWithoutSystemFontsShowsNoSuccess() throws Exception {
        // Without the English system font the backup cannot copy both files.
        new File(FONTS, "DroidSans.ttf").delete();
        menu(app, 0);
        answer("确认备份", BUTTON_POSITIVE);
        // The confirmation is still the latest dialog, so no success dialog was shown.
        assertEquals("确认备份", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void noRedrawsTheMainScreenWithWorkingButtons() throws Exception {
        menu(app, 0);
        answer("确认备份", BUTTON_NEGATIVE);
        // Answering no must leave the sdcard without a backup folder.
        assertFalse(new File(SDCARD, "Fbackup").exists());
        app.findViewById(R.id.Bt_install).performClick();
        assertTrue(next(app) instanceof install);
    }

    @Test
    public void rebootReachesThePhone() throws Exception {
        menu(app, 3);
        answer("确认重启", BUTTON_POSITIVE);
        // The su stub writes its log outside the main looper, so awaitLog polls up to 100 times at
        // 50 ms before reading it.
        assertEquals("reboot\n", awaitLog());
    }

    @Test
    public void aboutPageGoesBackToWorkingMainScreen() throws Exception {
        menu(app, 4);
        assertNotNull(app.findViewById(R.id.ImageView01));
        app.findViewById(R.id.aback).performClick();
        app.findViewById(R.id.Bt_restore).performClick();
        assertTrue(next(app) instanceof restore);
    }

    @Test
    public void exitEndsTheApp() {
        menu(app, 5);
        assertTrue(app.isFinishing());
        // Finishing alone is not enough: the exit item must also kill the app's own process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
