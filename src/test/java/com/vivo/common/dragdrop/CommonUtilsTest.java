/*
 * Covers the helper objects used by drag and drop: MIME and extension lookups with their icon ids,
 * share intents aimed at one app, and file names from encoded strings and download responses. It
 * also covers trimming the oldest files from a folder, and rounding bitmap corners and detecting a
 * single colour. GraphicsMode NATIVE makes bitmap drawing and pixel reads produce real pixels.
 * setUp runs Hosts.install before each test, and files go in a TemporaryFolder that the rule
 * removes afterwards.
 */
package com.vivo.common.dragdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.android.okhttp.Protocol;
import com.android.okhttp.Request;
import com.android.okhttp.Response;
import com.vivo.common.R;
import com.vivo.common.dragdrop.data.bean.AppInfo;
import com.vivo.common.dragdrop.utils.BitmapUtils;
import com.vivo.common.dragdrop.utils.DownloadUtils;
import com.vivo.common.dragdrop.utils.DragDelFileUtils;
import com.vivo.common.dragdrop.utils.FilesUtils;
import com.vivo.common.dragdrop.utils.MimeTypeUtils;
import com.vivo.common.dragdrop.utils.ShareUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

import start.Hosts;

/** The small utilities the drag and drop jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
    }

    @Test
    public void mimeTypesExtensionsAndIcons() {
        assertEquals("image/jpeg", MimeTypeUtils.INSTANCE.findMimeByExtension(".jpeg"));
        // Lookups are case sensitive: uppercase ".JPG" finds nothing and gives an empty string,
        // not null.
        assertEquals("", MimeTypeUtils.INSTANCE.findMimeByExtension(".JPG"));
        assertEquals(".jpg", MimeTypeUtils.INSTANCE.findExtensionByMine("image/jpeg"));
        // A MIME type with parameters such as a charset is not matched and gives null.
        assertNull(MimeTypeUtils.INSTANCE.findExtensionByMine("text/plain; charset=utf-8"));
        assertEquals(R.drawable.icon_pdf, MimeTypeUtils.INSTANCE.findResIdByExtension(".pdf", false));
        // Passing true picks the other variant, icon_pdf_drak, for the same extension.
        assertEquals(R.drawable.icon_pdf_drak, MimeTypeUtils.INSTANCE.findResIdByExtension(".pdf", true));
        // An empty MIME type falls back to icon_unknown.
        assertEquals(R.drawable.icon_unknown, MimeTypeUtils.INSTANCE.findResIdByMime(""));
        // the icons are in the app's resources under the ids the code holds
        assertEquals("icon_pdf", app.getResources().getResourceEntryName(R.drawable.icon_pdf));
    }

    @Test
    public void shareIntentsGoStraightToTheChosenApp() {
        AppInfo notes = new AppInfo();
        notes.setMPkgName("com.example.notes");
        notes.setMLauncherClassName("com.example.notes.ShareActivity");
        Uri file = Uri.parse("content://com.vivo.globaldragdrop.fileprovider/x/a.pdf");
        Intent send = ShareUtils.INSTANCE.createShareFileIntent(notes, "application/pdf", file);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.example.notes.ShareActivity", send.getComponent().getClassName());
        assertEquals(file, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The new-task flag is needed to start an activity from a context that is not an activity.
        assertTrue((send.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("hello", ShareUtils.INSTANCE.createShareTextIntent(notes, "text/plain", "hello")
                .getStringExtra(Intent.EXTRA_TEXT));
        // Without an AppInfo no intent is built, and null comes back.
        assertNull(ShareUtils.INSTANCE.createShareTextIntent(null, "text/plain", "hello"));
    }

    @Test
    public void fileNamesAreDecodedOnceAndTakenFromTheUrlPath() {
        // %3F, %3D, %2B and %23 decode to ?, =, + and #; the plus stays a plus rather than turning
        // into a space.
        assertEquals("a?b=c+d#e.txt", FilesUtils.INSTANCE.fileNameReplace("a%3Fb%3Dc%2Bd%23e.txt"));
        // an encoded percent sign stays a percent sign
        assertEquals("100%3F.pdf", FilesUtils.INSTANCE.fileNameReplace("100%253F.pdf"));

        Response response = new Response.Builder()
                .request(new Request.Builder().url("https://files.example.com/docs/report.pdf?token=abc").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").build();
        // The name is the last segment of the URL path; the query string is left out.
        assertEquals("report.pdf", DownloadUtils.INSTANCE.getFileName(response));
    }

    /**
     * Asserts both the create and the timestamp so a failure here can't pass for a wrong deletion
     * order later.
     */
    private File file(File dir, String name, long modified) throws Exception {
        File f = new File(dir, name);
        assertTrue(f.createNewFile());
        assertTrue(f.setLastModified(modified));
        return f;
    }

    @Test
    public void tempFileTrimmingDeletesTheOldestFile() throws Exception {
        File dir = tmp.newFolder("drag");
        // Created out of both name and creation order, so only modified time ranks them: c.png
        // 1,000,000, a.png 2,000,000, b.png 3,000,000.
        File newer = file(dir, "b.png", 3_000_000L);
        File oldest = file(dir, "c.png", 1_000_000L);
        File middle = file(dir, "a.png", 2_000_000L);
        // With 1 passed and three files present, exactly c.png, the oldest by modified time, goes.
        FilesUtils.INSTANCE.deleteOldestFile(dir.getPath(), 1);
        assertFalse(oldest.exists());
        assertTrue(newer.exists() && middle.exists());

        // the image still being dragged is kept; the next oldest goes
        DragDelFileUtils.INSTANCE.deleteOldestFile(dir.getPath(), 2, "a.png");
        assertTrue(middle.exists());
        assertFalse(newer.exists());
    }

    @Test
    public void bitmapRoundingAndPurePixelDetection() {
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap rounded = BitmapUtils.INSTANCE.getRoundedCornerBitmap(red, 30f);
        // A 30 px radius makes the corner pixel (1,1) transparent, while the centre and the middle
        // of the top edge (50,1) stay red.
        assertEquals(0, Color.alpha(rounded.getPixel(1, 1)));
        assertEquals(Color.RED, rounded.getPixel(50, 50));
        assertEquals(Color.RED, rounded.getPixel(50, 1));

        // A bitmap of one colour counts as pure.
        assertTrue(BitmapUtils.INSTANCE.isPurePixelBitmap(red));
        Bitmap halves = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.WHITE);
        int[] black = new int[100 * 50];
        Arrays.fill(black, Color.BLACK);
        // setPixels fills rows 50 to 99 with black over the white, so the bitmap has two colours
        // and is not pure.
        halves.setPixels(black, 0, 100, 0, 50, 100, 50);
        assertFalse(BitmapUtils.INSTANCE.isPurePixelBitmap(halves));
    }
}
