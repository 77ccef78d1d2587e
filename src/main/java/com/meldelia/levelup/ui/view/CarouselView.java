/*
 * Shows one pager page per image, built by CarouselAdapter from the URL list or else the bitmap
 * list, with a row of dots kept in step with the selected page. All instances share one static
 * main-thread handler and runnable, which drive whichever carousel last attached to a window, held
 * weakly. Detaching that carousel cancels the queued steps. URL images are fetched on a new thread
 * for each page and handed back to the view on the main thread.
 */
package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: a pager over images from URLs ({@link #imageUrls}) or, when there are none, bitmaps
 * ({@link #imageBitmaps}), with a page indicator and auto scroll. Its owner fills the lists, sets the adapter
 * and starts the auto scroll.
 */
public class CarouselView extends FrameLayout {
    /** Main-thread handler that runs {@link #autoScrollRunnable}. */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Held weakly so the static slot does not keep a detached view and its context alive. Only one
     * carousel scrolls at a time: each attach replaces the last.
     */
    private static WeakReference<CarouselView> scrolling = new WeakReference<>(null);

    /** Moves the attached carousel to its next page (after the last, back to the first) and repeats. */
    public static final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Null once the carousel detaches or is collected, and then nothing is posted again,
            // which ends the loop.
            final CarouselView view = scrolling.get();
            final PagerAdapter adapter = view == null ? null : view.viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                // The modulo wraps back to the start: with 3 pages and page 2 showing, (2 + 1) % 3
                // = 0.
                view.viewPager.setCurrentItem((view.viewPager.getCurrentItem() + 1) % adapter.getCount());
                // The delay is read on every step, so a new autoScrollDelay takes effect at the
                // next page. With no adapter or no pages the runnable does not post itself again,
                // and the loop stops.
                handler.postDelayed(this, view.autoScrollDelay);
            }
        }
    };

    public final List<String> imageUrls = new ArrayList<>();
    public final List<Bitmap> imageBitmaps = new ArrayList<>();
    public final AttributeSet attributeSet;
    public final ViewPager viewPager;
    public final PageIndicator pageIndicator;
    /**
     * Milliseconds, as postDelayed takes them.
     */
    public long autoScrollDelay = 5000L;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributeSet = attrs;
        viewPager = new ViewPager(context);
        // The pager is added first so the indicator, added next, draws on top of it.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pageIndicator = new PageIndicator(context);
        addView(pageIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching only claims the scroll slot; nothing is posted here.
        scrolling = new WeakReference<>(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the carousel that holds the slot clears it, so detaching another carousel leaves
        // the active one scrolling. removeCallbacks drops every queued post of the shared
        // runnable.
        if (scrolling.get() == this) {
            handler.removeCallbacks(autoScrollRunnable);
            scrolling = new WeakReference<>(null);
        }
        super.onDetachedFromWindow();
    }

    /** One page per image URL, else one per bitmap. */
    public class CarouselAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // URLs win whenever there are any: 2 URLs and 5 bitmaps give 2 pages.
            return imageUrls.isEmpty() ? imageBitmaps.size() : imageUrls.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // This makes the same choice as getCount, so the position always indexes the list that
            // was counted.
            if (imageUrls.isEmpty()) {
                image.setImageBitmap(imageBitmaps.get(position));
            } else {
                loadInto(image, imageUrls.get(position));
            }
            // The page must be added to the container here and returned, because isViewFromObject
            // matches pages by identity.
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        private void loadInto(final ImageView image, final String url) {
            // A new thread runs every time a page is created, so a page the pager rebuilds is
            // fetched again; nothing is cached.
            new Thread(() -> {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    // Any failure, or data that decodeStream cannot decode, leaves bitmap null.
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) {
                    // The page stays empty.
                }
                final Bitmap loaded = bitmap;
                // Views may only be changed on the main thread, so the result is posted to the
                // view. A null bitmap shows an empty page.
                image.post(() -> image.setImageBitmap(loaded));
            }).start();
        }
    }

    /** Shows the current page of a ViewPager as dots. */
    public static final class PageIndicator extends TextView {
        PageIndicator(Context context) {
            super(context);
            setPadding(0, 0, 0, 8);
        }

        public void setViewPager(final ViewPager pager) {
            // Shows the current page at once, and the listener keeps it current. The adapter must
            // already be set, or the count is 0 and the dots stay blank.
            show(pager, pager.getCurrentItem());
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    show(pager, position);
                }
            });
        }

        private void show(ViewPager pager, int current) {
            // Filled dot for the current page, hollow for the rest: 3 pages with page 1 current
            // give ○●○. With one page or none the text is empty.
            final int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            final StringBuilder dots = new StringBuilder();
            for (int i = 0; i < count; i++) {
                dots.append(i == current ? '\u25CF' : '\u25CB');
            }
            setText(count > 1 ? dots : "");
        }
    }
}
