package tmph3;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.widget.banner.BannerItemFactory;
import com.belvelor.widget.banner.ConvenientBanner;
import com.belvelor.widget.banner.HolderCreator;
import com.belvelor.widget.banner.OnItemClickListener;
import com.belvelor.widget.citypicker.AssetReader;
import com.belvelor.widget.citypicker.ScrollerNumberPicker;
import com.belvelor.widget.countdownview.CountdownView;
import com.belvelor.widget.floatingbutton.FloatingActionButton;
import com.belvelor.widget.floatingbutton.FloatingActionsMenu;
import com.belvelor.widget.payview.GridPasswordView;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.widget.sortlistview.CharacterParser;
import com.belvelor.zksrmystore.function.business.goodsManage.camera.decoding.BitmapLuminanceSource;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H3WidgetsTest {

    static class PTR extends PullToRefreshView {
        PTR(Activity a) { super(a); }
        void inflated() { onFinishInflate(); }
    }

    private void drag(View v, float x, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y1, 0));
    }

    @Test
    public void all() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(a);
        a.setContentView(root);

        // pull to refresh
        PTR ptr = new PTR(a);
        ListView lv = new ListView(a);
        lv.setVerticalScrollBarEnabled(false);
        lv.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        ptr.addView(lv, new android.widget.LinearLayout.LayoutParams(-1, -1));
        ptr.inflated();
        root.addView(ptr, new FrameLayout.LayoutParams(-1, -1));
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        final AtomicInteger header = new AtomicInteger(), footer = new AtomicInteger();
        ptr.setOnHeaderRefreshListener(v -> header.incrementAndGet());
        ptr.setOnFooterRefreshListener(v -> footer.incrementAndGet());
        drag(ptr, 100, 100, 600);
        assertEquals(1, header.get());
        ptr.onHeaderRefreshComplete();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        drag(ptr, 100, 600, 100);
        assertEquals(1, footer.get());
        ptr.finishLoadMore();
        ptr.setRefreshFooterState(false);
        drag(ptr, 100, 600, 100);
        assertEquals(1, footer.get());
        System.out.println("PTR ok");

        // wheel
        ScrollerNumberPicker wheel = new ScrollerNumberPicker(a);
        root.addView(wheel, new FrameLayout.LayoutParams(200, -2));
        wheel.setData(new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5")));
        wheel.setDefault(1);
        final int[] sel = {-1};
        wheel.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            public void endSelect(int id, String text) { sel[0] = id; }
            public void selecting(int id, String text) { }
        });
        drag(wheel, 10, 150, 10); // upwards -> later items
        System.out.println("wheel selected " + sel[0] + " " + wheel.getSelectedText());
        assertTrue(sel[0] > 1);

        // banner
        ConvenientBanner<String> banner = new ConvenientBanner<>(a);
        root.addView(banner, new FrameLayout.LayoutParams(480, 200));
        final AtomicInteger clicked = new AtomicInteger(-1);
        banner.setPages(new HolderCreator<BannerItemFactory.ItemViewFactory<String>>() {
            public BannerItemFactory.ItemViewFactory<String> createHolder() {
                return new BannerItemFactory.ItemViewFactory<String>() {
                    TextView tv;
                    public View createView(android.content.Context c) { tv = new TextView(c); return tv; }
                    public void bindView(android.content.Context c, int p, String d) { tv.setText(d); }
                };
            }
        }, Arrays.asList("p0", "p1", "p2"));
        banner.setPageIndicator(new int[]{android.R.drawable.btn_star_big_off, android.R.drawable.btn_star_big_on});
        banner.setOnItemClickListener((OnItemClickListener) p -> clicked.set(p));
        banner.startTurning(1000);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        androidx.viewpager.widget.ViewPager vp0 = (androidx.viewpager.widget.ViewPager) banner.getChildAt(0);
        long w0 = System.currentTimeMillis();
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            System.out.println("t=" + SystemClock.uptimeMillis() + " wall=" + (System.currentTimeMillis() - w0) + " page=" + vp0.getCurrentItem() + " scrollX=" + vp0.getScrollX());
        }
        androidx.viewpager.widget.ViewPager vp = (androidx.viewpager.widget.ViewPager) banner.getChildAt(0);
        System.out.println("banner page " + vp.getCurrentItem() + " children " + vp.getChildCount());
        assertEquals(2, vp.getCurrentItem());
        for (int i = 0; i < vp.getChildCount(); i++) vp.getChildAt(i).performClick();
        assertTrue(clicked.get() >= 0);
        banner.stopTurning();

        // countdown
        CountdownView cd = new CountdownView(a);
        root.addView(cd);
        final AtomicInteger ended = new AtomicInteger();
        cd.start(90061000L);
        System.out.println("countdown " + cd.getText());
        cd.start(2500);
        cd.setOnCountdownEndListener(v -> ended.incrementAndGet());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        System.out.println("countdown " + cd.getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, ended.get());
        assertEquals("00:00:00", cd.getText().toString());

        // fab menu
        FloatingActionsMenu menu = new FloatingActionsMenu(a);
        FloatingActionButton b1 = new FloatingActionButton(a);
        b1.setText("入库");
        menu.addView(b1);
        java.lang.reflect.Method m = View.class.getDeclaredMethod("onFinishInflate");
        m.setAccessible(true);
        m.invoke(menu);
        assertEquals(View.GONE, b1.getVisibility());
        menu.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, b1.getVisibility());
        menu.collapse();
        assertEquals(View.GONE, b1.getVisibility());

        // pinyin
        System.out.println(CharacterParser.getInstance().convert("张三超市 ABC"));
        assertTrue(CharacterParser.getInstance().toPinyin("张三超市").startsWith("zhangsan"));

        // password
        GridPasswordView pw = new GridPasswordView(a);
        pw.setText("1234567");
        assertEquals("123456", pw.getPassWord());

        // asset
        String json = AssetReader.readText(a, "area.json");
        assertTrue(json.contains("area2"));

        // luminance
        BitMatrix bm = new MultiFormatWriter().encode("6901234567892", BarcodeFormat.EAN_13, 300, 100);
        Bitmap bmp = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 100; y++) for (int x = 0; x < 300; x++) bmp.setPixel(x, y, bm.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bmp)))).getText();
        assertEquals("6901234567892", text);
        System.out.println("ALL OK");
    }
}
