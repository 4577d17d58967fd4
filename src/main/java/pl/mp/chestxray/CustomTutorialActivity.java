/*
 * Shows a swipeable sequence of full-page images, one per Step, with a prev button and a next
 * button that becomes a finish button on the last page. Steps are collected with addFragment and
 * announced with allItemsAdded, which must come after onCreate because the pager exists only from
 * there. setPrevText and setFinishText change the labels, and next on the last page calls the
 * abstract finishTutorial. refreshButtons keeps prev's visibility and next's label in step with
 * the current page on every page change.
 */
package pl.mp.chestxray;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hololo.tutorial.library.Step;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of tutorial steps with previous/next buttons. On the last page "next" shows the finish
 * text and finishes the tutorial; the close button (onClose in the layout) is the subclass's.
 */
public abstract class CustomTutorialActivity extends AppCompatActivity {
    /**
     * Steps in page order. The adapter reads this list directly, so additions show only after
     * notifyDataSetChanged in allItemsAdded.
     */
    private final List<Step> steps = new ArrayList<>();
    private ViewPager pager;
    private Button prev;
    private Button next;
    /**
     * Label for next on the last page. While this is null the default next string stays.
     */
    private String finishText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial);
        pager = findViewById(R.id.tutorial_pager);
        prev = findViewById(R.id.tutorial_prev);
        next = findViewById(R.id.tutorial_next);
        // Each page is built as a bare ImageView from its Step's background colour and drawable,
        // so no fragments are created.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return steps.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view is its own key, because instantiateItem returns the view itself,
                // so an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(CustomTutorialActivity.this);
                page.setBackgroundColor(steps.get(position).getBackgroundColor());
                page.setImageResource(steps.get(position).getDrawable());
                page.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes a page the pager drops from its offscreen window.
                container.removeView((View) object);
            }
        });
        // Every page change, by swipe or by button, updates both buttons.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshButtons();
            }
        });
        // Prev is invisible on the first page, so a tap here always has a page before it.
        prev.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() - 1));
        next.setOnClickListener(v -> {
            // With no steps, item 0 >= -1 counts as the last page, so next finishes at once.
            if (isLastPage()) {
                finishTutorial();
            } else {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });
    }

    public void addFragment(Step step) {
        steps.add(step);
    }

    public void allItemsAdded() {
        // Needs the pager from onCreate. It tells the pager that the steps changed and sets the
        // buttons for the current page.
        pager.getAdapter().notifyDataSetChanged();
        refreshButtons();
    }

    public void setPrevText(String text) {
        prev.setText(text);
    }

    public void setFinishText(String text) {
        finishText = text;
        refreshButtons();
    }

    public abstract void finishTutorial();

    private boolean isLastPage() {
        // True on the final index. For example, with 3 steps item 2 gives 2 >= 2. It is also true
        // for an empty list, since 0 >= -1.
        return pager.getCurrentItem() >= steps.size() - 1;
    }

    private void refreshButtons() {
        prev.setVisibility(pager.getCurrentItem() > 0 ? View.VISIBLE : View.INVISIBLE);
        // With 3 steps and a finish text, pages 0 and 1 show the default next label and page 2
        // shows the finish text.
        next.setText(isLastPage() && finishText != null ? finishText : getString(R.string.next));
    }
}
