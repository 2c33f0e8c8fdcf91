/*
 * Handles taps in a list dialog. For mode 0 it calls a method with an empty body. For any other
 * mode it stores the tapped row index as the app-wide language id in AppUtils.sLanguageId. Nothing
 * else changes here, so code that reads sLanguageId must pick up the new value on its own.
 */
package app.ui;

import android.content.DialogInterface;

import app.common.AppUtils;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {

    /**
     * 0 selects the empty handler; every other value selects the language handler.
     */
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
     * Rows 0 through 26 are stored unchanged, so the dialog's list order must match the ids the
     * rest of the app expects. Any other value falls back to 0. For example, which = 5 stores 5,
     * while which = 27 stores 0, and so does a negative button constant such as
     * DialogInterface.BUTTON_POSITIVE (-1), which is passed when a button rather than a row is
     * tapped.
     */
    private void selectLanguage(int which) {
        switch (which) {
            case 0:
                AppUtils.sLanguageId = 0;
                break;
            case 1:
                AppUtils.sLanguageId = 1;
                break;
            case 2:
                AppUtils.sLanguageId = 2;
                break;
            case 3:
                AppUtils.sLanguageId = 3;
                break;
            case 4:
                AppUtils.sLanguageId = 4;
                break;
            case 5:
                AppUtils.sLanguageId = 5;
                break;
            case 6:
                AppUtils.sLanguageId = 6;
                break;
            case 7:
                AppUtils.sLanguageId = 7;
                break;
            case 8:
                AppUtils.sLanguageId = 8;
                break;
            case 9:
                AppUtils.sLanguageId = 9;
                break;
            case 10:
                AppUtils.sLanguageId = 10;
                break;
            case 11:
                AppUtils.sLanguageId = 11;
                break;
            case 12:
                AppUtils.sLanguageId = 12;
                break;
            case 13:
                AppUtils.sLanguageId = 13;
                break;
            case 14:
                AppUtils.sLanguageId = 14;
                break;
            case 15:
                AppUtils.sLanguageId = 15;
                break;
            case 16:
                AppUtils.sLanguageId = 16;
                break;
            case 17:
                AppUtils.sLanguageId = 17;
                break;
            case 18:
                AppUtils.sLanguageId = 18;
                break;
            case 19:
                AppUtils.sLanguageId = 19;
                break;
            case 20:
                AppUtils.sLanguageId = 20;
                break;
            case 21:
                AppUtils.sLanguageId = 21;
                break;
            case 22:
                AppUtils.sLanguageId = 22;
                break;
            case 23:
                AppUtils.sLanguageId = 23;
                break;
            case 24:
                AppUtils.sLanguageId = 24;
                break;
            case 25:
                AppUtils.sLanguageId = 25;
                break;
            case 26:
                AppUtils.sLanguageId = 26;
                break;
            // Any index outside 0 to 26 falls back to language id 0.
            default:
                AppUtils.sLanguageId = 0;
        }
    }
}
