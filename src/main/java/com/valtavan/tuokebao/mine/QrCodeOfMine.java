package com.valtavan.tuokebao.mine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.util.MyLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的二维码：邀请链接
 */
public class QrCodeOfMine extends BaseActivity {

    private static final int SIZE = 480;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qr_code_of_mine);
        setTitle("我的二维码");
        addBackImage(R.drawable.btn_back, null);
        String url = Urls.default_share;
        if (user != null && !TextUtils.isEmpty(user.getShareUrl())) {
            url = user.getShareUrl();
        }
        try {
            ((ImageView) findViewById(R.id.ivQrCode)).setImageBitmap(createQrCode(url));
        } catch (WriterException e) {
            MyLog.e(tag, "create qr code fail");
        }
    }

    private Bitmap createQrCode(String content) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }
}
