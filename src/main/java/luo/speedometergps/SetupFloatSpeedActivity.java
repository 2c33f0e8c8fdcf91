/*
 * Hosts the settings fragment of the floating speedometer under a back button, and adds that
 * fragment only on a first creation.
 */
package luo.speedometergps;

import android.os.Bundle;
import android.widget.ImageView;

import app.common.BackClickListener;
import app.ui.signin.ThemedActivity;
import luo.floatingwindow.SetupFloatSpeedFragment;
import luo.speedviewgps.R;

/**
 * Settings of the floating speedometer: hosts SetupFloatSpeedFragment.
 */
public class SetupFloatSpeedActivity extends ThemedActivity {

    public ImageView backButton;

    public SetupFloatSpeedActivity() {
        super(1);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_float_speed);

        // Back button.
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new BackClickListener(this, 8));

        // A re-created activity gets its fragment back from the FragmentManager, so adding another
        // one here would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new SetupFloatSpeedFragment())
                    .commit();
        }
    }
}
