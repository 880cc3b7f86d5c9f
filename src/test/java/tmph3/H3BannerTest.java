package tmph3;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvelor.widget.banner.BannerItemFactory;
import com.belvelor.widget.banner.ConvenientBanner;
import com.belvelor.widget.banner.HolderCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H3BannerTest {
    @Test
    public void banner() {
        run(true);
    }

    void run(boolean indicator) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(a);
        a.setContentView(root);
        ConvenientBanner<String> banner = new ConvenientBanner<>(a);
        root.addView(banner, new FrameLayout.LayoutParams(480, 200));
        banner.setPages(new HolderCreator<BannerItemFactory.ItemViewFactory<String>>() {
            public BannerItemFactory.ItemViewFactory<String> createHolder() {
                return new BannerItemFactory.ItemViewFactory<String>() {
                    TextView tv;
                    public View createView(android.content.Context c) { tv = new TextView(c); return tv; }
                    public void bindView(android.content.Context c, int p, String d) { tv.setText(d); }
                };
            }
        }, Arrays.asList("p0", "p1", "p2"));
        if (indicator) banner.setPageIndicator(new int[]{android.R.drawable.btn_star_big_off, android.R.drawable.btn_star_big_on});
        banner.startTurning(1000);
        androidx.viewpager.widget.ViewPager vp0 = (androidx.viewpager.widget.ViewPager) banner.getChildAt(0);
        long w0 = System.currentTimeMillis();
        for (int i = 0; i < 45; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            System.out.println("ind=" + indicator + " t=" + SystemClock.uptimeMillis() + " wall=" + (System.currentTimeMillis() - w0) + " page=" + vp0.getCurrentItem() + " scrollX=" + vp0.getScrollX());
        }
    }
}
