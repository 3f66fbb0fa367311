package wap.tigersw.cn.FontMgr;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** What a user does in the tests: the phone folder of stubs/su, screens, dialogs and lists. */
class Steps {
    static final File PHONE = new File(System.getenv("FONTMGR_PHONE"));
    static final File FONTS = new File(PHONE, "system/fonts");
    static final File SDCARD = new File(PHONE, "sdcard");

    /** A fresh phone: an empty sdcard and the two system fonts. */
    static void newPhone() throws IOException {
        if (PHONE.exists()) {
            try (var paths = Files.walk(PHONE.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        SDCARD.mkdirs();
        FONTS.mkdirs();
        write(new File(FONTS, "DroidSansFallback.ttf"), "system zh");
        write(new File(FONTS, "DroidSans.ttf"), "system en");
    }

    static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    static String read(File file) throws IOException {
        return Files.readString(file.toPath());
    }

    /** The screen that the activity started last, as the host starts it. */
    static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the dialog shown last, after checking its title. */
    static void answer(String title, int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    /** Clicks the row that lists this path, and fails when none does. */
    static void click(ListActivity list, String path) {
        int row = rows(list).indexOf(path);
        assertTrue(path + " not listed", row >= 0);
        list.getListView().performItemClick(null, row, row);
    }

    /** From the browser's start: the top row, then each folder down to the file. */
    static void browse(ListActivity list, File file) {
        list.getListView().performItemClick(null, 0, 0);
        String path = "";
        for (String part : file.getAbsolutePath().substring(1).split("/")) {
            path += "/" + part;
            click(list, path);
        }
    }

    static String label(Activity screen, int id) {
        return ((CheckBox) screen.findViewById(id)).getText().toString();
    }

    /** Checks the fonts to copy, clicks start and answers 是. */
    static void startCopy(Activity screen, String title, boolean zh, boolean en) {
        ((CheckBox) screen.findViewById(R.id.zh)).setChecked(zh);
        ((CheckBox) screen.findViewById(R.id.en)).setChecked(en);
        screen.findViewById(R.id.start).performClick();
        answer(title, BUTTON_POSITIVE);
    }

    /** Clicks the screen's button for one font, and picks the file in the browser it opens. */
    static Activity pick(Activity screen, int button, File font) throws Exception {
        screen.findViewById(button).performClick();
        ListActivity files = (ListActivity) next(screen);
        browse(files, font);
        return next(files);
    }

    static String awaitLog() throws Exception {
        File log = new File(PHONE, "log");
        for (int i = 0; i < 100 && !log.exists(); i++) {
            Thread.sleep(50);
        }
        return read(log);
    }

    static List<Object> rows(ListActivity list) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getListAdapter().getCount(); i++) {
            rows.add(list.getListAdapter().getItem(i));
        }
        return rows;
    }

    static List<Object> root() {
        List<Object> rows = new ArrayList<>();
        for (File file : new File("/").listFiles()) {
            rows.add(file.getPath());
        }
        return rows;
    }

    /** The install or restore screen, opened by this main screen button: its back button and menu. */
    static void menusAndBack(Activity app, int button) throws Exception {
        app.findViewById(button).performClick();
        Activity screen = next(app);
        menu(screen, 0);
        answer("确认重启", BUTTON_POSITIVE);
        assertEquals("reboot\n", awaitLog());
        menu(screen, 1);
        assertTrue(screen.isFinishing());
        assertTrue(next(screen) instanceof FontMgr);

        app.findViewById(button).performClick();
        screen = next(app);
        screen.findViewById(R.id.sback).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(next(screen) instanceof FontMgr);

        app.findViewById(button).performClick();
        screen = next(app);
        menu(screen, 2);
        assertTrue(screen.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * The checks of the install or restore screen (word 安装 or 恢复): nothing checked, a Chinese
     * pick that is no .ttf (nothing is copied after it), then an English one.
     */
    static void checksStopTheCopy(Activity app, int button, String word) throws Exception {
        File text = write(new File(SDCARD, "font.txt"), "not a font");
        File en = write(new File(SDCARD, "en.ttf"), "new en");
        File otf = write(new File(SDCARD, "en.otf"), "not a ttf");
        String title = "确认" + word;
        app.findViewById(button).performClick();
        Activity screen = next(app);
        startCopy(screen, title, false, false);
        assertEquals("没有选择字体文件，无法" + word + "！", message());

        screen = pick(pick(screen, R.id.Bt_zh, text), R.id.Bt_en, en);
        startCopy(screen, title, true, true);
        assertEquals("不是ttf中文字体文件，无法" + word + "！", message());
        assertEquals("system en", read(new File(FONTS, "DroidSans.ttf")));

        // picking the English font again keeps the Chinese pick
        screen = pick(screen, R.id.Bt_en, otf);
        assertEquals("中文字体:" + text, label(screen, R.id.zh));
        startCopy(screen, title, false, true);
        assertEquals("不是ttf英文字体文件，无法" + word + "！", message());
    }
}
