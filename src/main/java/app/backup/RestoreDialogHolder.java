/*
 * Wrapper that passes a ProgressDialogHolder to DialogVisibilityTask as its worker.
 */
package app.backup;

public final class RestoreDialogHolder{public final ProgressDialogHolder worker;
    public RestoreDialogHolder(ProgressDialogHolder worker){this.worker=worker;}}
