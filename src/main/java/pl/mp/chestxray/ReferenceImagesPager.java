/*
 * Fills a layout's ViewPager with two reference images, a front and a lateral view, and links a
 * circle page indicator to it. customizeView looks both widgets up inside the group it is given,
 * so that group must contain them. The adapter builds one ImageView per page and loads its
 * drawable through Picasso. Once loading succeeds, it rescales the image through the view's
 * matrix.
 */
package pl.mp.chestxray;

import android.content.Context;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ReferenceImagesPager {
    private Context ctx;

    /**
     * Drawable resource ids in page order: index 0 is the front view and index 1 is the lateral
     * view.
     */
    private List<Integer> ids;

    public ReferenceImagesPager(Context ctx) {
        this.ctx = ctx;
        ids = new ArrayList<>();
        ids.add(R.drawable.front);
        ids.add(R.drawable.lateral);
    }

    public View customizeView(ViewGroup view) {
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        CirclePageIndicator titleIndicator = view.findViewById(R.id.view_pager_indicator);
        viewPager.setAdapter(getAdapter());
        titleIndicator.setViewPager(viewPager);
        return view;
    }

    protected PagerAdapter getAdapter() {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                // Fixed at two, matching the two ids added in the constructor; the count and the
                // list must change together.
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final ImageView iv = new ImageView(ctx);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                iv.setLayoutParams(params);
                // MATRIX scaling is what makes the matrix from setImageMatrix take effect. That
                // matrix is set only in onSuccess, when the drawable and its intrinsic width are
                // available.
                iv.setScaleType(ImageView.ScaleType.MATRIX);
                params.gravity = Gravity.CENTER;
                Picasso.with(ctx).load(ids.get(position)).into(iv, new Callback() {
                    @Override
                    public void onSuccess() {
                        setImageMatrix(iv);
                    }

                    @Override
                    public void onError() {

                    }
                });
                container.addView(iv);
                return iv;
            }
        };
    }



    // Scales the image so that its width fills the screen width.
    private void setImageMatrix (ImageView ivForStart) {
        Matrix matrix = ivForStart.getImageMatrix();
        float imageWidth = ivForStart.getDrawable().getIntrinsicWidth();
        int screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080-pixel-wide screen and a 540-pixel-wide drawable give a ratio of 2.0.
        // Height uses the same factor, so proportions are kept, and postScale composes with the
        // view's current matrix.
        float scaleRatio = screenWidth / imageWidth;
        matrix.postScale(scaleRatio, scaleRatio);
        ivForStart.setImageMatrix(matrix);
    }
}
