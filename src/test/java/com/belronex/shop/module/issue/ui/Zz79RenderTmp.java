package com.belronex.shop.module.issue.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belronex.shop.R;
import com.belronex.shop.module.issue.IssuePhotoInfo;
import com.belronex.shop.testsupport.ShopServerRule;
import com.belronex.shop.widget.photopicker.FakeMediaProvider;
import com.belronex.shop.widget.photopicker.PhotoPickerActivity;
import com.belronex.shop.widget.photopicker.utils.PhotoPickerIntent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Zz79RenderTmp {

    @Rule
    public final ShopServerRule server = new ShopServerRule();
    private final File dir = new File("/tmp/rev79-png");

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(60);
        }
    }

    private void write(View view, String name) throws Exception {
        dir.mkdirs();
        int width = Math.max(view.getWidth(), 1), height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private <T extends Activity> T show(Class<T> type, Intent intent, String name) throws Exception {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        write(a.getWindow().getDecorView(), name);
        return a;
    }

    private Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    @Test
    public void render() throws Exception {
        server.loginAs("admin", "123456");
        DiscountIssueActivity issue = show(DiscountIssueActivity.class, intent(DiscountIssueActivity.class), "01-discount-new");
        issue.onTopLeftClick(null);
        ((android.widget.EditText) issue.findViewById(R.id.et_discount_title)).setText("x");
        issue.onTopLeftClick(null);
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        write(d.getWindow().getDecorView(), "02-leave-dialog");
        show(DiscountIssueActivity.class, intent(DiscountIssueActivity.class).putExtra("discountId", "2002"), "03-discount-edit");
        issue.onFieldsClick(null);
        Intent fields = shadowOf(issue).getNextStartedActivityForResult().intent;
        show(IssueFieldActivity.class, fields, "04-field");
        DiscountListActivity list = show(DiscountListActivity.class, intent(DiscountListActivity.class), "05-discount-list");
        StickyListHeadersListView lv = (StickyListHeadersListView) list.findViewById(R.id.lv_issue_list);
        ListView rows = lv.getWrappedList();
        android.widget.ImageView iv = (android.widget.ImageView) rows.getChildAt(0).findViewById(R.id.iv_discount_item_main);
        for (int i = 0; i < 10; i++) { settle(); }
        System.out.println("DIAG served " + server.state().imageFiles.keySet() + " drawable " + iv.getDrawable() + " " + iv.getDrawable().getIntrinsicWidth() + " url " + server.state().discount("2005").imageUrl);
        write(list.getWindow().getDecorView(), "05b-list-later");
        lib.kaka.android.widgets.imageview.AsyncImageView probe = new lib.kaka.android.widgets.imageview.AsyncImageView(list);
        probe.setOnImageViewLoadListener(new lib.kaka.android.widgets.imageview.AsyncImageView.OnImageViewLoadListener() {
            public void onLoadingStarted(lib.kaka.android.widgets.imageview.AsyncImageView v) { System.out.println("DIAG started"); }
            public void onLoadingEnded(lib.kaka.android.widgets.imageview.AsyncImageView v, Bitmap b) { System.out.println("DIAG ended " + b.getWidth()); }
            public void onLoadingFailed(lib.kaka.android.widgets.imageview.AsyncImageView v, Throwable t) { System.out.println("DIAG failed " + t); t.printStackTrace(System.out); }
        });
        probe.loadImage(server.state().discount("2005").imageUrl);
        for (int i = 0; i < 5; i++) { settle(); }
        System.out.println("DIAG probe " + probe.getDrawable());
        java.lang.reflect.Field ff = lib.kaka.android.widgets.imageview.AsyncImageView.class.getDeclaredField("defaultCacheFolder");
        ff.setAccessible(true);
        File cf = (File) ff.get(probe);
        System.out.println("DIAG cache " + cf + " exists " + cf.exists() + " files " + java.util.Arrays.toString(cf.list()));
        java.net.HttpURLConnection hc = (java.net.HttpURLConnection) new java.net.URL(server.state().discount("2005").imageUrl).openConnection();
        System.out.println("DIAG http " + hc.getResponseCode() + " " + hc.getContentType() + " " + hc.getContentLength());
        try { File t = new File(cf, "x"); new java.io.FileOutputStream(t).close(); System.out.println("DIAG write ok"); } catch (Exception e) { System.out.println("DIAG write " + e); }
        if (cf.list() != null) for (String n : cf.list()) { File f = new File(cf, n); System.out.println("DIAG f " + f.length() + " decode " + android.graphics.BitmapFactory.decodeFile(f.getPath())); }
        rows.getChildAt(0).findViewById(R.id.rl_discount_item_more).performClick();
        settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        write(popup.getContentView(), "06-popup");
        DiscoverIssueActivity discover = show(DiscoverIssueActivity.class, intent(DiscoverIssueActivity.class), "07-discover-issue");
        new IssueChooserDialog(discover).show();
        settle();
        write(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "08-chooser");
        show(DiscoverListActivity.class, intent(DiscoverListActivity.class), "09-discover-list");
        IssuePhotoInfo info = new IssuePhotoInfo();
        info.issuePhotoList = new ArrayList<String>(Arrays.asList(server.state().discount("2001").imageUrl, server.state().discount("2002").imageUrl));
        show(IssuePhotoActivity.class, intent(IssuePhotoActivity.class).putExtra("photoList", info), "10-photo");
        FakeMediaProvider media = FakeMediaProvider.install();
        media.add("a.jpg");
        media.add("b.jpg");
        PhotoPickerIntent pick = new PhotoPickerIntent(RuntimeEnvironment.getApplication());
        pick.setPhotoCount(3);
        PhotoPickerActivity picker = show(PhotoPickerActivity.class, pick, "11-picker");
        ((android.widget.GridView) picker.findViewById(R.id.gv_photo_picker)).getChildAt(0).findViewById(R.id.iv_photo_picker_item).performClick();
        settle();
        write(picker.getWindow().getDecorView(), "12-picker-selected");
    }
}
