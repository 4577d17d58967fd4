/*
 * Shows a full-screen, untitled tutorial of nine image steps on one shared background colour, then
 * opens the main screen. Both the finish action and the onClose click handler go through
 * finishTutorial, which starts MainActivity and closes the tutorial, so back navigation does not
 * return to it.
 */
package pl.mp.chestxray;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hololo.tutorial.library.Step;

import pl.mp.chestxray.helpers.ViewUtility;

public class MyTutorialActivity extends CustomTutorialActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this request and the
        // fullscreen flag come before the superclass onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        int backColor = ViewUtility.getColor(this, R.color.tutorial_back);

        int[] tutorialImages = {
                R.drawable.authors,
                R.drawable.a_rtg_xray,
                R.drawable.b_rtg_fav,
                R.drawable.c_rtg_image,
                R.drawable.d_rtg_galleries,
                R.drawable.e_rtg_lists,
                R.drawable.f_rtg_notes,
                R.drawable.g_rtg_search,
                R.drawable.h_rtg_how,
        };

        // Each drawable becomes one step, in array order, and every step uses the same background
        // colour.
        for (int image : tutorialImages){
            addFragment(new Step.Builder().setBackgroundColor(backColor)
                    .setDrawable(image)
                    .build());

        }

        // Called only after every step has been added, followed by the button labels.
        allItemsAdded();
        setPrevText(getString(R.string.prev));
        setFinishText(getString(R.string.got_it));
    }


    public void onClose(View view) {
        finishTutorial();
    }



    @Override
    public void finishTutorial() {
        Intent toMain = new Intent(this, MainActivity.class);
        startActivity(toMain);
        finish();
    }
}
