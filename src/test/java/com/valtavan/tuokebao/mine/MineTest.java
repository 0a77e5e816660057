package com.valtavan.tuokebao.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.ServerSupport;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.FeedBackMetaModel;
import com.valtavan.tuokebao.contant.Urls;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.valtavan.tuokebao.ServerSupport.call;
import static com.valtavan.tuokebao.ServerSupport.nextStarted;
import static com.valtavan.tuokebao.ServerSupport.params;
import static com.valtavan.tuokebao.ServerSupport.waitFor;
import static com.valtavan.tuokebao.ServerSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我: the broker's account with its photo and QR code, and feedback, from MineFragment's rows against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @BeforeClass
    public static void startServer() {
        ServerSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerSupport.stop();
    }

    /** The Intent the last row click started. */
    private Intent opened;

    /** Signs in, opens the 我 tab and clicks one of its rows; returns the screen that row opens. */
    private <T extends Activity> T openFromMine(MainActivity main, String phone, int row, Class<T> screen)
            throws Exception {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(MainActivity.TAB_WO);
        waitForText(main, phone);
        main.findViewById(row).performClick();
        opened = nextStarted(main);
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    /** Clicks the row showing this text (the text itself, or the row it sits in). */
    private static void clickText(Activity activity, String text) {
        android.view.View v = find(activity.getWindow().getDecorView(), text);
        assertTrue(text, v != null);
        while (!v.hasOnClickListeners()) {
            v = (android.view.View) v.getParent();
        }
        v.performClick();
    }

    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the photo row and picks 从相册中选取; returns the gallery's Intent. */
    private static Intent pickFromGallery(Mine mine) {
        ((android.view.View) mine.findViewById(R.id.ivPhoto).getParent()).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1);
        Intent gallery = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        return gallery;
    }

    @Test
    public void accountShowsThePhoneAndQrCodeAndAPickedPhotoIsUploadedAndShownOnMine() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = ServerSupport.signInToMain("15150000001", "secret1");
        Mine mine = openFromMine(main, "15150000001", R.id.llMine, Mine.class);
        Intent toMine = opened;
        waitForText(mine, "15150000001", "广州");

        // the QR row shows the broker's own invite link
        clickText(mine, "我的二维码");
        QrCodeOfMine qr = Robolectric.buildActivity(QrCodeOfMine.class, nextStarted(mine)).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.ivQrCode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText(); // the screen shows the code alone
        assertEquals(TuokebaoApplication.getInstance().getLoginUser().getShareUrl(), link);

        // the gallery writes the cropped picture where Mine asked and answers OK
        TuokebaoApplication.mineRefresh = false;
        Intent gallery = pickFromGallery(mine);
        File picture = new File(((Uri) gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(mine).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("outputX", 64));
        waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return TuokebaoApplication.mineRefresh;
            }
        });
        assertTrue(TuokebaoApplication.mineRefresh);

        // back on 我, the fragment reloads and shows the uploaded photo from the stand-in
        final ImageView photo = (ImageView) main.findViewById(R.id.ivPhoto);
        shadowOf(main).receiveResult(toMine, Activity.RESULT_CANCELED, null);
        waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                Drawable d = photo.getDrawable();
                return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
            }
        });
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(40, shown.getHeight());
    }

    @Test
    public void noPhotoFromTheGalleryMeansNoUploadAndNoCrash() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = ServerSupport.signInToMain("15150000002", "secret2");
        Mine mine = openFromMine(main, "15150000002", R.id.llMine, Mine.class);
        TuokebaoApplication.mineRefresh = false;
        Intent gallery = pickFromGallery(mine);
        shadowOf(mine).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("outputX", 64));
        // an upload without a photo would come back refused ("请选择头像"): wait for any answer
        waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(mine.isFinishing());
        assertFalse(TuokebaoApplication.mineRefresh);
        assertFalse(call(TuokebaoApplication.getInstance().getFinalHttp(), false, Urls.mine, null).contains("icon"));
    }

    @Test
    public void noStorageMeansNoPhotoAndAPickedPhotoWithoutExtrasIsUploaded() throws Exception {
        MainActivity main = ServerSupport.signInToMain("15150000005", "secret5");
        Mine mine = openFromMine(main, "15150000005", R.id.llMine, Mine.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ((android.view.View) mine.findViewById(R.id.ivPhoto).getParent()).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
        assertEquals("存储卡不可用，无法获取照片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mine).getNextStartedActivity());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TuokebaoApplication.mineRefresh = false;
        Intent gallery = pickFromGallery(mine);
        File picture = new File(((Uri) gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(mine).receiveResult(gallery, Activity.RESULT_OK, new Intent()); // return-data off: no extras
        // the picked photo shows on the screen before the test ends
        final ImageView photo = (ImageView) mine.findViewById(R.id.ivPhoto);
        waitFor(() -> TuokebaoApplication.mineRefresh && photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64);
        assertTrue(TuokebaoApplication.mineRefresh);
        assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void feedbackIsStoredAndListedWithTheStandInsReply() throws Exception {
        MainActivity main = ServerSupport.signInToMain("15150000003", "secret3");
        FeedBack feedBack = openFromMine(main, "15150000003", R.id.llFeedback, FeedBack.class);
        waitForText(feedBack, "您暂无反馈纪录，欢迎提交反馈");
        ((EditText) feedBack.findViewById(R.id.etContent)).setText("希望能多推送二手房客户");
        feedBack.findViewById(R.id.btnSubmit).performClick();
        waitForText(feedBack, "希望能多推送二手房客户", "已收到，我们会尽快处理");
        assertEquals("", ((EditText) feedBack.findViewById(R.id.etContent)).getText().toString());
    }

    @Test
    public void emptyOrShortFeedbackIsRefusedAndTheListShowsTheLatestPage() throws Exception {
        MainActivity main = ServerSupport.signInToMain("15150000004", "secret4");
        for (int i = 1; i <= 16; i++) {
            call(TuokebaoApplication.getInstance().getFinalHttp(), false, Urls.feedback_commit,
                    params("content", "第" + i + "条意见：客户电话打不通"));
        }
        FeedBack feedBack = openFromMine(main, "15150000004", R.id.llFeedback, FeedBack.class);
        final ListView listView = (ListView) feedBack.findViewById(R.id.mXListView);
        waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return listView.getAdapter() != null;
            }
        });
        ListAdapter list = listView.getAdapter();
        // page 1 holds the latest 15, oldest first: the 2nd to the 16th
        assertEquals(15, list.getCount());
        assertTrue(((FeedBackMetaModel) list.getItem(0)).getCustomIntent().startsWith("第2条"));
        assertTrue(((FeedBackMetaModel) list.getItem(14)).getCustomIntent().startsWith("第16条"));

        feedBack.findViewById(R.id.btnSubmit).performClick();
        assertEquals("吐槽内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedBack.findViewById(R.id.etContent)).setText("太少");
        feedBack.findViewById(R.id.btnSubmit).performClick();
        assertEquals("吐槽内容不太少了，不能少于五个字哦", ShadowToast.getTextOfLatestToast());
    }
}
