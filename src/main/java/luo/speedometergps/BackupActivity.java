/*
 * Builds the backup menu. It sets the layout and then gives three buttons their own
 * BackupClickListener; the listeners differ only in mode: 0 for back, 1 for phone, 2 for Google
 * Drive.
 */
package luo.speedometergps;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.host.BackupClickListener;
import app.ui.signin.ThemedActivity;
import luo.speedviewgps.R;

/**
 * Backup menu: back up to and restore from the phone, or Google Drive.
 */
public class BackupActivity extends ThemedActivity {
    public static final int DEFAULT_MODE = 0;

    public ImageView backButton;

    public BackupActivity() {
        super(1);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls, or they return null.
        setContentView(R.layout.activity_backup);

        // Back button.
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new BackupClickListener(this, 0));

        // Phone and Google Drive.
        View phoneButton = findViewById(R.id.bt_backup_phone);
        phoneButton.setOnClickListener(new BackupClickListener(this, 1));
        View driveButton = findViewById(R.id.bt_backup_google_drive);
        driveButton.setOnClickListener(new BackupClickListener(this, 2));
    }
}
