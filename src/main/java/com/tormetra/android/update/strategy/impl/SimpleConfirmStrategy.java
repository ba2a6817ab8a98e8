/*
 * Asks the user, through yes/no dialogs, whether to download an update and whether to install it,
 * then reports the answer to a ConfirmListener. Each of the two steps is switched on in the
 * constructor; a step that is switched off confirms at once. Dialog texts come from the setters,
 * or from string resources when the set text is null or empty.
 */
package com.tormetra.android.update.strategy.impl;

import android.content.Context;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.core.R;
import com.tormetra.android.update.strategy.ConfirmStrategy;
import com.tormetra.android.update.strategy.listener.ConfirmListener;
import com.tormetra.android.update.strategy.result.CheckResult;
import com.tormetra.android.update.strategy.result.ConfirmResult;
import com.tormetra.android.update.strategy.result.RetrieveResult;

/**
 * Einfache ConfirmStrategy
 *
 */
public class SimpleConfirmStrategy implements ConfirmStrategy {

    /**
     * Optional texts; a null or empty value means the matching string resource is used.
     */
    private String preRetrieveDialogTitle;
    private String preRetrieveDialogMessage;

    private String preInstallDialogTitle;
    private String preInstallDialogMessage;

    /**
     * Fixed at construction; there are no setters to change them later.
     */
    private boolean showPreRetrieveDialog;
    private boolean showPreInstallDialog;

    /**
     * Konstruktor
     * @param showPreRetrieveDialog true, falls vor dem herunterladen des Updates das Doiwnloaden bestätigt werden muss
     * @param showPreInstallDialog true, falls vor dem installieren des Updates das Installieren bestätigt werden muss
     */
    public SimpleConfirmStrategy(boolean showPreRetrieveDialog, boolean showPreInstallDialog) {
        this.showPreRetrieveDialog = showPreRetrieveDialog;
        this.showPreInstallDialog = showPreInstallDialog;
    }

    @Override
    public void confirmPreRetrieve(final Context context, final CheckResult checkResult, final ConfirmListener listener) {
        // With the dialog on, the listener is called only after the user's choice, not before this
        // method returns.
        if (showPreRetrieveDialog) {
            final String title = getPreRetrieveDialogTitle(context);
            final String message = getPreRetrieveDialogMessage(context);

            // onYes reports true and onNo reports false; the listener gets one result per answer.
            Dialog.yesNo(context, title, message, new YesNoDialogListener() {
                @Override
                public void onYes() {
                    listener.onConfirmDone(new ConfirmResult(true));
                }

                @Override
                public void onNo() {
                    listener.onConfirmDone(new ConfirmResult(false));
                }
            });
        } else {
            // With the dialog off, confirmation is reported immediately and synchronously, before
            // this method returns.
            listener.onConfirmDone(new ConfirmResult(true));
        }
    }

    @Override
    public void confirmPreInstall(Context context, RetrieveResult retrieveResult, final ConfirmListener listener) {
        // Same decision as before the download, but using the install flag and texts.
        if (showPreInstallDialog) {
            final String title = getPreInstallDialogTitle(context);
            final String message = getPreInstallDialogMessage(context);

            Dialog.yesNo(context, title, message, new YesNoDialogListener() {
                @Override
                public void onYes() {
                    listener.onConfirmDone(new ConfirmResult(true));
                }

                @Override
                public void onNo() {
                    listener.onConfirmDone(new ConfirmResult(false));
                }
            });
        } else {
            // No dialog: installing is confirmed immediately.
            listener.onConfirmDone(new ConfirmResult(true));
        }

    }

    /**
     * Titel für Dialog vor dem herunterladen des Updates lesen (per setPreRetrieveDialogTitle überschreibbar)
     * @param context
     * @return
     */
    protected String getPreRetrieveDialogTitle(Context context) {
        // An empty title, "", counts as unset just like null, so the resource text is shown.
        return preRetrieveDialogTitle == null || preRetrieveDialogTitle.isEmpty() ? context.getString(R.string.update_preretrieve_title) : preRetrieveDialogTitle;
    }

    /**
     * Takes effect at the next confirmPreRetrieve call, because the text is read when the dialog
     * opens.
     */
    public void setPreRetrieveDialogTitle(String preRetrieveDialogTitle) {
        this.preRetrieveDialogTitle = preRetrieveDialogTitle;
    }

    /**
     * Nachricht für Dialog vor dem herunterladen des Updates lesen (per setPreRetrieveDialogMessage überschreibbar)
     * @param context
     * @return
     */
    protected String getPreRetrieveDialogMessage(Context context) {
        // Falls back to the pre-retrieve message resource when the value is null or empty.
        return preRetrieveDialogMessage == null || preRetrieveDialogMessage.isEmpty() ? context.getString(R.string.update_preretrieve_message) : preRetrieveDialogMessage;
    }

    public void setPreRetrieveDialogMessage(String preRetrieveDialogMessage) {
        this.preRetrieveDialogMessage = preRetrieveDialogMessage;
    }

    /**
     * Titel für Dialog vor dem installieren des Updates lesen (per setPreInstallDialogTitle überschreibbar)
     * @param context
     * @return
     */
    protected String getPreInstallDialogTitle(Context context) {
        // Same fallback rule, using the pre-install title resource.
        return preInstallDialogTitle == null || preInstallDialogTitle.isEmpty() ? context.getString(R.string.update_preinstall_title) : preInstallDialogTitle;
    }

    public void setPreInstallDialogTitle(String preInstallDialogTitle) {
        this.preInstallDialogTitle = preInstallDialogTitle;
    }

    /**
     * Nachricht für Dialog vor dem installieren des Updates lesen (per setPreInstallDialogMessage überschreibbar)
     * @param context
     * @return
     */
    protected String getPreInstallDialogMessage(Context context) {
        // Same fallback rule, using the pre-install message resource.
        return preInstallDialogMessage == null || preInstallDialogMessage.isEmpty() ? context.getString(R.string.update_preinstall_message) : preInstallDialogMessage;
    }

    public void setPreInstallDialogMessage(String preInstallDialogMessage) {
        this.preInstallDialogMessage = preInstallDialogMessage;
    }

}
