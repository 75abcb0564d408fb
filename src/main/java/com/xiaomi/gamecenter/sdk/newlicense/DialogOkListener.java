/*
 * Click handler for the only button of the consent error dialog. It reports ERROR_CODE_NOT_AGREE
 * to the game's callback through the owning runnable's License, then closes the dialog.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
    private ErrorDialogRunnable owner;

    DialogOkListener(ErrorDialogRunnable errDialogRunnable) {
        this.owner = errDialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        owner.license.callback.onFinishApp(LicenseCallBackCode.ERROR_CODE_NOT_AGREE);
        dialog.dismiss();
    }
}
