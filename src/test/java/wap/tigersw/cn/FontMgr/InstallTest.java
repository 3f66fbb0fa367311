/*
 * Covers the install path: the main screen's install button, then FileList for each font, then the
 * install screen's checkboxes and start button. Each pick browses from the top of the file system
 * to the file and returns a fresh install screen. The test then checks that the new screen's
 * labels show both paths. A confirmed copy must replace both system fonts and leave the su stub's
 * log with the remount of /system. The shared Steps checks cover the error messages and the menus.
 */
package wap.tigersw.cn.FontMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static wap.tigersw.cn.FontMgr.Steps.*;

import android.app.Activity;
import android.app.ListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Installing fonts picked through FileList, and the checks and menus of both screens. */
@RunWith(RobolectricTestRunner.class)
public class InstallTest {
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
    public void installsTwoFontsPickedThroughFileList() throws Exception {
        File zh = write(new File(SDCARD, "fonts/new zh.ttf"), "new zh");
        // A space, an apostrophe and an upper-case .TTF extension in the picked names must still
        // install.
        File en = write(new File(SDCARD, "fonts/it's en.TTF"), "new en");
        app.findViewById(R.id.Bt_install).performClick();
        // Each pick opens FileList from the screen and returns the next screen, so the English
        // pick starts from a screen that already holds the Chinese one.
        Activity screen = pick(pick(next(app), R.id.Bt_zh, zh), R.id.Bt_en, en);
        assertEquals("中文字体:" + zh, label(screen, R.id.zh));
        assertEquals("英文字体:" + en, label(screen, R.id.en));
        startCopy(screen, "确认安装", true, true);
        assertEquals("中文英文字体安装成功！", message());
        assertEquals("new zh", read(new File(FONTS, "DroidSansFallback.ttf")));
        assertEquals("new en", read(new File(FONTS, "DroidSans.ttf")));
        // The su stub's log holds only one command, the read-write remount of /system.
        assertEquals("mount -t yaffs2 -o remount,rw /dev/block/mtdblock3 /system\n", read(new File(PHONE, "log")));
    }

    @Test
    public void checksStopTheCopyWithTheirMessages() throws Exception {
        checksStopTheCopy(app, R.id.Bt_install, "安装");
    }

    @Test
    public void fileListRowsAndMenu() throws Exception {
        File fonts = write(new File(SDCARD, "fonts/a.ttf"), "a").getParentFile();
        app.findViewById(R.id.Bt_install).performClick();
        Activity screen = next(app);
        screen.findViewById(R.id.Bt_zh).performClick();
        ListActivity files = (ListActivity) next(screen);
        browse(files, fonts);
        // Rows 0 and 1 are the top and parent rows, so the folder's first entry is row 2.
        assertEquals(fonts + "/a.ttf", rows(files).get(2));
        // Row 1 goes up one level, which puts the folder's own path in row 2 of its parent.
        files.getListView().performItemClick(null, 1, 1);
        assertEquals(fonts.getPath(), rows(files).get(2));
        // Row 0 jumps to /, listed in the same order that root reads it.
        files.getListView().performItemClick(null, 0, 0);
        assertEquals(root(), rows(files));

        menu(files, 1);
        assertTrue(next(files) instanceof FontMgr);
        menu(files, 2);
        screen = next(files);
        screen.findViewById(R.id.Bt_zh).performClick();
        files = (ListActivity) next(screen);
        // The list is rebuilt, so its first two rows are again the top and parent rows.
        assertEquals(List.of(files.getString(R.string.to_top), files.getString(R.string.to_parent)), rows(files).subList(0, 2));
        files.getListView().performItemClick(null, 1, 1);
        assertEquals(root(), rows(files));
    }

    @Test
    public void installScreenMenusAndBack() throws Exception {
        menusAndBack(app, R.id.Bt_install);
    }
}
