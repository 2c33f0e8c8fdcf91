package app.ui;

import android.content.DialogInterface;

import app.log.LanguageSettings;

/**
 * Mode 0 calls dismissAboutDialog, which has an empty body. Any other mode treats which as a
 * language choice.
 */
public final class ChoiceClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public ChoiceClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                dismissAboutDialog();
                break;
            default:
                selectLanguage(which);
                break;
        }
    }

    private void dismissAboutDialog() {
    }

    /**
     * which is the tapped item index. Indexes 0 to 26 are stored unchanged as sLanguageId, so the
     * dialog's list order must match the id order.
     */
    private void selectLanguage(int which) {
        switch (which) {
            case 0:
                LanguageSettings.sLanguageId = 0;
                break;
            case 1:
                LanguageSettings.sLanguageId = 1;
                break;
            case 2:
                LanguageSettings.sLanguageId = 2;
                break;
            case 3:
                LanguageSettings.sLanguageId = 3;
                break;
            case 4:
                LanguageSettings.sLanguageId = 4;
                break;
            case 5:
                LanguageSettings.sLanguageId = 5;
                break;
            case 6:
                LanguageSettings.sLanguageId = 6;
                break;
            case 7:
                LanguageSettings.sLanguageId = 7;
                break;
            case 8:
                LanguageSettings.sLanguageId = 8;
                break;
            case 9:
                LanguageSettings.sLanguageId = 9;
                break;
            case 10:
                LanguageSettings.sLanguageId = 10;
                break;
            case 11:
                LanguageSettings.sLanguageId = 11;
                break;
            case 12:
                LanguageSettings.sLanguageId = 12;
                break;
            case 13:
                LanguageSettings.sLanguageId = 13;
                break;
            case 14:
                LanguageSettings.sLanguageId = 14;
                break;
            case 15:
                LanguageSettings.sLanguageId = 15;
                break;
            case 16:
                LanguageSettings.sLanguageId = 16;
                break;
            case 17:
                LanguageSettings.sLanguageId = 17;
                break;
            case 18:
                LanguageSettings.sLanguageId = 18;
                break;
            case 19:
                LanguageSettings.sLanguageId = 19;
                break;
            case 20:
                LanguageSettings.sLanguageId = 20;
                break;
            case 21:
                LanguageSettings.sLanguageId = 21;
                break;
            case 22:
                LanguageSettings.sLanguageId = 22;
                break;
            case 23:
                LanguageSettings.sLanguageId = 23;
                break;
            case 24:
                LanguageSettings.sLanguageId = 24;
                break;
            case 25:
                LanguageSettings.sLanguageId = 25;
                break;
            case 26:
                LanguageSettings.sLanguageId = 26;
                break;
            // Anything outside 0 to 26 falls back to 0, including the negative codes Android
            // passes for dialog button clicks.
            default:
                LanguageSettings.sLanguageId = 0;
        }
    }
}
