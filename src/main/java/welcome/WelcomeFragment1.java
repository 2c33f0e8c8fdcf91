/*
 * A welcome page whose onCreateView inflates fragment_welcome_fragment1 into the container without
 * attaching it, leaving attachment to the fragment manager.
 */
package welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import luo.speedviewgps.R;

public class WelcomeFragment1 extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_welcome_fragment1, viewGroup, false);
    }
}
