/*
 * Sets up the live map screen. The back button gets a pressed background and BackClickListener
 * mode 5. Then, only when the activity is first created, the provider's realtime map fragment goes
 * into the container.
 */
package luo.speedometergps;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.common.AppUtils;
import app.common.BackClickListener;
import app.ui.signin.ThemedActivity;
import luo.speedviewgps.R;

/**
 * The live map: hosts the realtime map for the chosen map provider (0 Google, any other value
 * Baidu).
 */
public class MapRealtimeActivity extends ThemedActivity {
    public ImageView backButton;

    public MapRealtimeActivity() {
        super(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_realtime);

        backButton = findViewById(R.id.iv_back);
        AppUtils.setPressedBackground(this, backButton, R.drawable.ic_left_arrow);
        backButton.setOnClickListener(new BackClickListener(this, 5));

        // On recreation the fragment manager restores the fragment already there, and adding
        // another would stack a second map.
        if (savedInstanceState == null) {
            Fragment fragment;
            // The provider is read only here, so a restored screen keeps the map type it was first
            // created with.
            if (AppUtils.getMapProvider(this) == 0) {
                fragment = new app.route.RealtimeMapFragment();
            } else {
                fragment = new app.map.RealtimeMapFragment();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.map_fragment_container, fragment).commit();
        }
    }
}
