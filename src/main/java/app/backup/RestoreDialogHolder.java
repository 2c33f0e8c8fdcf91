package app.backup;

/**
 * Gives the posted UI runnables access to a ProgressDialogHolder.
 */
public final class RestoreDialogHolder{public final ProgressDialogHolder fragment;
    public RestoreDialogHolder(ProgressDialogHolder f){fragment=f;}}
