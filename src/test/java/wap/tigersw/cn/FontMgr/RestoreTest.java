/*
 * Covers the restore path: the main screen's restore button, then rList for each font, then the
 * restore screen's checkboxes and start button. One test makes real backups, overwrites the system
 * fonts and restores from the backups. It then checks that the original texts are back. Other
 * tests check the error messages shared with install, rList's top and parent rows and its menu,
 * and the restore screen's menus and back button.
 */
package wap.tigersw.cn.FontMgr;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wap.tigersw.cn.FontMgr.Steps.*;

import android.app.Activity;
import android.app.ListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Restoring backups picked through rList, and the checks and menus of both screens. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {
    /**
     * The launched main activity, replaced before every test.
     */
    Activity app;

    @Before
    public void open() throws Exception {
        newPhone();
        app = Launch.start();
    }

    @Test
    public void restoresBackupsPickedThroughRList() throws Exception {
        app.findViewById(R.id.Bt_backup).performClick();
        answer("确认备份", BUTTON_POSITIVE);
        // Overwrites both system fonts after the backup, so a restore is visible in their
        // contents.
        write(new File(FONTS, "DroidSansFallback.ttf"), "installed zh");
        write(new File(FONTS, "DroidSans.ttf"), "installed en");
        File zh = null, en = null;
        for (File backup : new File(SDCARD, "Fbackup").listFiles()) {
            // There are only two backups, so any file without the zh prefix is the English one.
            if (backup.getName().startsWith("zh")) zh = backup; else en = backup;
        }
        app.findViewById(R.id.Bt_restore).performClick();
        // Each pick returns a fresh restore screen, which holds the earlier pick.
        Activity screen = pick(pick(next(app), R.id.Bt_zh, zh), R.id.Bt_en, en);
        assertTrue(screen instanceof restore);
        startCopy(screen, "确认恢复", true, true);
        assertEquals("中文英文字体恢复成功！", message());
        // Both fonts must again hold the text they had when backed up.
        assertEquals("system zh", read(new File(FONTS, "DroidSansFallback.ttf")));
        assertEquals("system en", read(new File(FONTS, "DroidSans.ttf")));
    }

    @Test
    public void checksStopTheCopyWithTheirMessages() throws Exception {
        checksStopTheCopy(app, R.id.Bt_restore, "恢复");
    }

    @Test
    public void rListRowsAndMenu() throws Exception {
        app.findViewById(R.id.Bt_restore).performClick();
        Activity screen = next(app);
        screen.findViewById(R.id.Bt_en).performClick();
        ListActivity backups = (ListActivity) next(screen);
        // rList opens with the top and parent rows, like FileList.
        assertEquals(List.of(backups.getString(R.string.to_top), backups.getString(R.string.to_parent)), rows(backups).subList(0, 2));
        backups.getListView().performItemClick(null, 1, 1);
        // Row 1, the parent row, ends at the root listing here.
        assertEquals(root(), rows(backups));
        // at the root, row 0 is the first entry of /: it opens, or is picked
        backups.getListView().performItemClick(null, 0, 0);
        // Either a screen was started for a picked file, or a folder opened and replaced the root
        // rows.
        assertTrue(shadowOf(backups).getNextStartedActivity() != null || !rows(backups).equals(root()));

        menu(backups, 1);
        // Menu item 1 leads back to the main screen, and item 2 leads back to the restore screen.
        assertTrue(next(backups) instanceof FontMgr);
        menu(backups, 2);
        assertTrue(next(backups) instanceof restore);
    }

    @Test
    public void restoreScreenMenusAndBack() throws Exception {
        menusAndBack(app, R.id.Bt_restore);
    }
}
