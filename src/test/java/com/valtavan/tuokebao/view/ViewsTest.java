package com.valtavan.tuokebao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valtavan.tuokebao.ServerSupport;
import com.valtavan.tuokebao.adapter.PriceAdapter;
import com.valtavan.tuokebao.adapter.WheelAdapter;
import com.valtavan.tuokebao.bean.PageModel;
import com.valtavan.tuokebao.bean.PriceRangeModel;
import com.valtavan.tuokebao.view.dialog.CustomDialog;
import com.valtavan.tuokebao.view.kankan.wheel.widget.OnWheelChangedListener;
import com.valtavan.tuokebao.view.kankan.wheel.widget.WheelView;
import com.valtavan.tuokebao.view.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rules the screens rest on, through the app's own views and adapters. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private List<PriceRangeModel> prices(String... texts) {
        List<PriceRangeModel> list = new ArrayList<PriceRangeModel>();
        for (String text : texts) {
            list.add(new PriceRangeModel(text, "0", "100"));
        }
        return list;
    }

    @Test
    public void xListViewLoadsMoreOnlyWhilePagesRemain() {
        XListView list = new XListView(activity, null);
        list.setAdapter(new PriceAdapter(activity, prices("100万以下")));
        final int[] loads = new int[1];
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
            }

            public void onLoadMore() {
                loads[0]++;
            }
        });
        ListAdapter adapter = list.getAdapter();
        View more = ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);

        list.setPullLoadEnable(new PageModel(1, 2));
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertEquals(1, loads[0]);

        list.setPullLoadEnable(new PageModel(2, 2));
        assertEquals(View.GONE, more.getVisibility());
        list.setPullLoadEnable((PageModel) null);
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void customDialogButtonRunsItsListenerAndCloses() {
        final int[] clicked = {0};
        new CustomDialog.Builder(activity).setTitle("更新提示").setMessage("有新版本")
                .setPositiveButton("取消", null)
                .setNegativeButton("立即更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        clicked[0] = which;
                    }
                }).create().show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ServerSupport.findButton(dialog.getWindow().getDecorView(), "立即更新").performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adapterReplaceAllAndAddAllChangeTheRows() {
        PriceAdapter adapter = new PriceAdapter(activity, prices("100万以下"));
        adapter.replaceAll(prices("100-200万", "200-300万"));
        assertEquals(2, adapter.getCount());
        adapter.addAll(prices("300万以上"));
        assertEquals(3, adapter.getCount());
        TextView row = (TextView) ((ViewGroup) adapter.getView(2, null, new FrameLayout(activity)))
                .findViewById(com.valtavan.tuokebao.R.id.tvPrice);
        assertEquals("300万以上", row.getText().toString());
    }

    @Test
    public void wheelReportsTheItemItIsDraggedTo() {
        WheelView wheel = new WheelView(activity);
        wheel.setViewAdapter(new WheelAdapter(activity, new String[]{"住宅", "商铺", "写字楼", "别墅"}, 0));
        final List<Integer> changes = new ArrayList<Integer>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(newValue);
            }
        });
        activity.setContentView(wheel, new ViewGroup.LayoutParams(480, 400));
        wheel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 480, 400);
        int row = wheel.getChildAt(0).getHeight();
        drag(wheel, 300, 300 - 2 * row - 1);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals(Arrays.asList(2), changes);
        // a shorter list on the same wheel starts again at its first item
        wheel.setViewAdapter(new WheelAdapter(activity, new String[]{"住宅", "商铺"}, 0));
        assertEquals(0, wheel.getCurrentItem());
    }

    private void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
